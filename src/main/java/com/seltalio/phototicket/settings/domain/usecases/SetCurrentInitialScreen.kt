/*
 * Use case that writes the initial screen setting by passing the Int parameter unchanged to the
 * settings data source and returning its Response with no payload.
 */
package com.seltalio.phototicket.settings.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource

class SetCurrentInitialScreen constructor(private val dataSource: SettingsDataSource): UseCase<Int, Unit>() {

    override fun run(params: Int): Response<Unit> = dataSource.setCurrentInitialScreen(params)
}
