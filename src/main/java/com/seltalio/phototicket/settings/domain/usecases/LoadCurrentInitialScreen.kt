/*
 * Use case with no input that reads the initial screen setting as an Int from the settings data
 * source and returns that data source's Response untouched.
 */
package com.seltalio.phototicket.settings.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource

class LoadCurrentInitialScreen constructor(private val dataSource: SettingsDataSource): UseCase<Unit, Int>() {

    override fun run(params: Unit): Response<Int> = dataSource.loadCurrentInitialScreen()
}
