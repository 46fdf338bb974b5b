/*
 * Runs subclass work on a background context and delivers a Response in one of three ways: a
 * callback, a blocking return or a flow. Subclasses override one run variant or flowOn. Both
 * execute methods catch any exception and turn it into Response.Error. The callback form hands
 * each result to the observe context in a new coroutine. The two contexts are mutable state set by
 * the chainable subscribeOn and observeOn, so set them before calling execute or flow.
 */
package com.seltalio.phototicket.core.domain.model

import java.io.FileNotFoundException
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOn

abstract class UseCase<Params, Result> {

    private var subscribeOn: CoroutineContext = Dispatchers.IO
    private var observeOn: CoroutineContext = Dispatchers.Main

    @Throws(FileNotFoundException::class)
    open fun run(params: Params, onResult: (Response<Result>) -> Unit = {}) {}

    @Throws(IOException::class)
    open fun run(params: Params): Response<Result> = Response.Error(Exception(""))

    open suspend fun flowOn(params: Params): Flow<Response<Result>> = emptyFlow()

    fun execute(params: Params, onResult: (Response<Result>) -> Unit = {}) {
        CoroutineScope(subscribeOn).launch {
            try {
                // Each result the subclass passes to this callback is dispatched on its own, so
                // onResult can fire more than once.
                run(params) { submitResponse(it, onResult) }
            } catch (e: Exception) {
                submitResponse(Response.Error(e), onResult)
            }
        }
    }

    /**
     * Blocks the calling thread until run finishes on the subscribeOn context.
     */
    fun execute(params: Params): Response<Result> = runBlocking {
        async(subscribeOn) {
            try {
                return@async run(params)
            } catch (e: Exception) {
                return@async Response.Error(e)
            }
        }.await()
    }

    suspend fun flow(params: Params): Flow<Response<Result>> = flowOn(params).flowOn(subscribeOn)

    private fun submitResponse(
        response: Response<Result>,
        onResult: (Response<Result>) -> Unit = {}
    ) = CoroutineScope(observeOn).launch { onResult(response) }

    fun subscribeOn(context: CoroutineContext): UseCase<Params, Result> {
        this.subscribeOn = context
        return this
    }

    fun observeOn(context: CoroutineContext): UseCase<Params, Result> {
        this.observeOn = context
        return this
    }

}
