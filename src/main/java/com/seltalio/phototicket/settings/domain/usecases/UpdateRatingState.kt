/*
 * Use case that stores a RatingState through the settings data source. It passes the state on
 * untouched and returns the data source's Response, which has no payload.
 */
package com.seltalio.phototicket.settings.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource
import com.seltalio.phototicket.settings.domain.model.RatingState

class UpdateRatingState constructor(private val dataSource: SettingsDataSource): UseCase<RatingState, Unit>() {

    override fun run(params: RatingState): Response<Unit> = dataSource.updateRatingState(params)
}
