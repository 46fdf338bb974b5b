/*
 * Use case that turns biometric access on or off by handing the Boolean parameter to the settings
 * data source and returning its Response as is.
 */
package com.seltalio.phototicket.settings.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource

class UpdateBiometricAccess constructor(private val dataSource: SettingsDataSource): UseCase<Boolean, Unit>() {

    override fun run(params: Boolean): Response<Unit> = dataSource.updateBiometricAccess(params)
}
