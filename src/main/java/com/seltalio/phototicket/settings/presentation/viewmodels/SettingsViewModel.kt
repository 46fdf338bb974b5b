/*
 * Settings view model that pulls tagged use cases from the Kodein container and exposes each as a
 * plain method. Most wrappers reduce a use case's Response to a Boolean by testing for
 * Response.Success, so any failure detail is dropped. The biometric-availability, initial-screen
 * load and initial-screen save calls return the raw Response so callers can inspect it.
 */
package com.seltalio.phototicket.settings.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.domain.model.RatingState
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance

class SettingsViewModel(application: Application) : AndroidViewModel(application), DIAware {

    override val di by di()

    /**
     * Each delegate is resolved lazily on first access, looked up by its UseCase type and tag, so
     * a missing binding fails only then.
     */
    private val shouldShowRatingDialog: UseCase<Unit, Unit> by instance(tag = "shouldShowRatingDialog")

    private val updateRatingState: UseCase<RatingState, Unit> by instance(tag = "updateRatingState")

    private val updateBiometricAccess: UseCase<Boolean, Unit> by instance(tag = "updateBiometricAccess")

    private val isBiometricAccessEnabled: UseCase<Unit, Unit> by instance(tag = "isBiometricAccessEnabled")

    private val isBiometricAccessAvailable: UseCase<Unit, Unit> by instance(tag = "isBiometricAccessAvailable")

    private val loadCurrentInitialScreen: UseCase<Unit, Int> by instance(tag = "loadCurrentInitialScreen")

    private val setCurrentInitialScreen: UseCase<Int, Unit> by instance(tag = "setCurrentInitialScreen")

    private val isFirstLaunch: UseCase<Unit, Unit> by instance(tag = "isFirstLaunch")

    /**
     * Plain mutable field that no use case reads, starting at 0.
     */
    var selectedSource: Int = 0

    fun shouldShowRatingDialog(): Boolean = shouldShowRatingDialog.execute(Unit) is Response.Success

    fun updateRatingState(state: RatingState): Boolean = updateRatingState.execute(state) is Response.Success

    /**
     * The Response is discarded, so callers cannot tell whether the update succeeded.
     */
    fun updateBiometricAccess(enabled: Boolean) {
        updateBiometricAccess.execute(enabled)
    }

    fun isBiometricAccessEnabled(): Boolean =
        isBiometricAccessEnabled.execute(Unit) is Response.Success

    fun isBiometricAccessAvailable(): Response<Unit> = isBiometricAccessAvailable.execute(Unit)

    fun loadCurrentInitialScreen(): Response<Int> = loadCurrentInitialScreen.execute(Unit)

    fun setCurrentInitialScreen(initialScreenId: Int): Response<Unit> =
        setCurrentInitialScreen.execute(initialScreenId)

    fun isFirstLaunch(): Boolean = isFirstLaunch.execute(Unit) is Response.Success
}
