// Stand-in for Play services' Task: an already completed task (the stand-ins' calls finish at once) with its result or exception.
package com.google.android.gms.tasks

import android.app.Activity

class Task<TResult>(private val result: TResult?, val exception: Exception? = null) {

    val isSuccessful: Boolean get() = exception == null

    fun <X : Throwable> getResult(exceptionType: Class<X>): TResult? {
        exception?.let { throw exceptionType.takeIf { type -> type.isInstance(it) }?.cast(it) ?: RuntimeException(it) }
        return result
    }

    fun addOnSuccessListener(listener: (TResult?) -> Unit): Task<TResult> = apply { if (isSuccessful) listener(result) }

    fun addOnCompleteListener(activity: Activity, listener: (Task<TResult>) -> Unit): Task<TResult> = apply { listener(this) }
}
