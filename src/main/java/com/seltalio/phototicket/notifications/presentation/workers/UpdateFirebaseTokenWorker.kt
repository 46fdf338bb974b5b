/*
 * Runs in the background to push a messaging token, passed in as the worker's input data under
 * MessagingService.FIREBASE_TOKEN, to the server through an authentication data source. The source
 * combines local database access with an HTTP client and is built each time the worker is
 * constructed. A run reports failure only when no token string was supplied.
 */
package com.seltalio.phototicket.notifications.presentation.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.data.datasources.LocalAuthenticationDataSource
import com.seltalio.phototicket.authentication.data.datasources.RemoteAuthenticationDataSource
import com.seltalio.phototicket.authentication.data.repository.AuthenticationRepository
import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.notifications.presentation.service.MessagingService

class UpdateFirebaseTokenWorker(
    val context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    /**
     * The repository wraps a local source backed by the app database and a remote source backed by
     * an HTTP client pointed at the service base URL.
     */
    private val authenticationDataSource: AuthenticationDataSource =
        AuthenticationRepository(
            LocalAuthenticationDataSource(context, AppDatabase.getDatabase(context)),
            RemoteAuthenticationDataSource(
                HttpClient("https://ws.service.example/")
            )
        )

    override fun doWork(): ListenableWorker.Result {
        val localToken = inputData.getString(MessagingService.FIREBASE_TOKEN)

        // A missing token skips the update call entirely and returns failure. Otherwise the return
        // value of updateFirebaseToken is not inspected, so success is reported whenever that call
        // returns without throwing.
        return localToken?.let {
            authenticationDataSource.updateFirebaseToken(token = Token(it))

            ListenableWorker.Result.success()
        } ?: ListenableWorker.Result.failure()
    }

}
