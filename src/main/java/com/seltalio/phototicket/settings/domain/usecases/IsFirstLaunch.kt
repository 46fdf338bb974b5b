/*
 * Use case with no input that asks the settings data source whether this is the first launch and
 * returns its Response unchanged.
 */
package com.seltalio.phototicket.settings.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource

class IsFirstLaunch constructor(private val dataSource: SettingsDataSource): UseCase<Unit, Unit>() {

    override fun run(params: Unit): Response<Unit> = dataSource.isFirstLaunch()
}
