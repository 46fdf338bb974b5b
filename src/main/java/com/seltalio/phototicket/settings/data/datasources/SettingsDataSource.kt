/*
 * Declares a settings data source contract in which every method has a default body returning
 * Response.Error around an Exception whose message is one of the companion's code strings. An
 * implementation overrides only the operations it supports, and the rest report failure.
 */
package com.seltalio.phototicket.settings.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.settings.domain.model.RatingState

interface SettingsDataSource {

    /**
     * Queries reuse the update codes: the rating check shares the rating-state code, and both
     * biometric checks share the biometric code, so the message alone does not tell them apart.
     */
    companion object {

        const val ERROR_UPDATING_RATING_STATE = "ERROR_UPDATING_RATING_STATE"
        const val ERROR_UPDATING_BIOMETRIC_ACCESS = "ERROR_UPDATING_BIOMETRIC_ACCESS"
        const val ERROR_UPDATING_INITIAL_SCREEN = "ERROR_UPDATING_INITIAL_SCREEN"
        const val ERROR_LOADING_FIRST_LAUNCH = "ERROR_LOADING_FIRST_LAUNCH"
    }

    fun shouldShowRatingDialog(): Response<Unit> =
        Response.Error(Exception(ERROR_UPDATING_RATING_STATE))

    fun updateRatingState(state: RatingState): Response<Unit> =
        Response.Error(Exception(ERROR_UPDATING_RATING_STATE))

    fun updateBiometricAccess(enabled: Boolean): Response<Unit> =
        Response.Error(Exception(ERROR_UPDATING_BIOMETRIC_ACCESS))

    fun isBiometricAccessEnabled(): Response<Unit> =
        Response.Error(Exception(ERROR_UPDATING_BIOMETRIC_ACCESS))

    fun isBiometricAccessAvailable(): Response<Unit> =
        Response.Error(Exception(ERROR_UPDATING_BIOMETRIC_ACCESS))

    fun loadCurrentInitialScreen(): Response<Int> =
        Response.Error(Exception(ERROR_UPDATING_INITIAL_SCREEN))

    fun setCurrentInitialScreen(initialScreenId: Int): Response<Unit> =
        Response.Error(Exception(ERROR_UPDATING_INITIAL_SCREEN))

    fun isFirstLaunch(): Response<Unit> =
        Response.Error(Exception(ERROR_LOADING_FIRST_LAUNCH))
}
