/*
 * Models an outcome as either a successful value or an optional failure.
 */
package com.seltalio.phototicket.core.domain.model

sealed class Response<T>
{
    data class Success<T>(val data: T): Response<T>()
    data class Error<T>(val error: Throwable? = null): Response<T>()
}
