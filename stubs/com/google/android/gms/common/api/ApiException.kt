// Stand-in for Play services' ApiException: a failed call with its status code (12501 = sign-in cancelled).
package com.google.android.gms.common.api

/**
 * Takes a bare code here; Play services' ApiException takes a Status.
 */
class ApiException(val statusCode: Int) : Exception("$statusCode: ")
