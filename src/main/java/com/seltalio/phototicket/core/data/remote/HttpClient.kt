package com.seltalio.phototicket.core.data.remote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call

fun <Item, Success> Call<Item>.unwrapCall(
    success: (response: Item) -> Success,
    error: (error: String) -> Throwable
): Any? {
    return try {
        val response = execute()
        when (response.code()) {
            in 200.until(300) -> {
                response.body()?.run { success.invoke(this) }
            }
            in 400.until(500) -> {
                error(
                    Gson()
                        .fromJson<List<String>>(
                            response.errorBody()?.charStream(),
                            object : TypeToken<List<String>>() {}.type
                        )
                        ?.firstOrNull() ?: ""
                )
            }
            else -> {
                error("Unknown error ${response.code()}")
            }
        }
    } catch (e: Exception) {
        e.message?.let(error) ?: error("Unknown error")
    }
}
