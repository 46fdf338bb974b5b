/*
 * Adds String.Empty as a readable name for a zero-length string.
 */
package com.seltalio.phototicket.core.presentation.navigator

val String.Companion.Empty: String get() = ""
