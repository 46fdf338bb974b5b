/*
 * Runs as a WorkManager background job that synchronises tickets and tokens for the loaded user.
 * Each worker instance builds its own database handle, HTTP client and two repositories, each
 * combining a local and a remote data source. doWork asks the authentication repository for the
 * user and, only when its callback delivers a Response.Success, syncs tickets with that data and
 * then calls the two token methods in that order.
 */
package com.seltalio.phototicket.synchro.data.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.data.datasources.LocalAuthenticationDataSource
import com.seltalio.phototicket.authentication.data.datasources.RemoteAuthenticationDataSource
import com.seltalio.phototicket.authentication.data.repository.AuthenticationRepository
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.data.components.CsvGenerator
import com.seltalio.phototicket.tickets.data.components.PdfGenerator
import com.seltalio.phototicket.tickets.data.datasources.LocalTicketsDataSource
import com.seltalio.phototicket.tickets.data.datasources.RemoteTicketsDataSource
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.data.repository.TicketsRepository

class DailySynchWorker(  
    val context: Context,  
    workerParameters: WorkerParameters  
): Worker(context, workerParameters) {  
    private val database: AppDatabase = AppDatabase.getDatabase(context)  
    /**
     * This one client instance is passed to both the remote ticket source and the remote
     * authentication source.
     */
    private val client = HttpClient("https://ws.sync-service.example/")  
  
    /**
     * The local ticket source also receives the PDF and CSV generators, both built from the
     * worker's context.
     */
    private val ticketsDataSource: TicketsDataSource = TicketsRepository(  
        localTicketsDataSource = LocalTicketsDataSource(context, database, PdfGenerator(context), CsvGenerator  
            (context)),  
        remoteTicketsDataSource = RemoteTicketsDataSource(context, client)  
    )  
    private val authenticationDataSource: AuthenticationDataSource = AuthenticationRepository(  
        localAuthenticationDataSource = LocalAuthenticationDataSource(context, database),  
        remoteAuthenticationDataSource = RemoteAuthenticationDataSource(client)  
    )  
  
    override fun doWork(): Result {  
        authenticationDataSource.loadUser { response ->  
            if(response is Response.Success) {  
                // Tickets are synced before the token calls run.
                ticketsDataSource.syncTickets(response.data)  
                authenticationDataSource.synchToken()  
                authenticationDataSource.loadUnsyncToken()  
            }  
        }  
        // Success is returned whatever the loaded response was, so a failed user load leaves
        // nothing synced and still counts as a finished run.
        return Result.success()  
    }  
}
