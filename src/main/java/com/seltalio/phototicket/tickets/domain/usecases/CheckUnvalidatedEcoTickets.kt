/*
 * Wraps the data source's check of unverified eco tickets as a use case that returns its flow of
 * value-less responses unchanged, ignoring the Unit parameter.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import kotlinx.coroutines.flow.Flow

class CheckUnvalidatedEcoTickets(
  private val dataSource: TicketsDataSource
) : UseCase<Unit, Unit>() {
  override suspend fun flowOn(params: Unit): Flow<Response<Unit>> {
    return dataSource.checkUnverifiedEcoTickets()
  }
}
