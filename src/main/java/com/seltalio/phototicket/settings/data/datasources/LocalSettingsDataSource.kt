/*
 * Keeps the app's settings in a private SharedPreferences file: a rating record stored as JSON, a
 * biometric-access flag, the chosen initial screen id and a first-launch flag. Each private
 * property maps one preference key to a getter and a setter, and the setters use apply, so they
 * write in the background. Methods report through Response, returning Success when the answer is
 * yes or the value exists, and otherwise the interface's default result. Rating methods load,
 * change and save the whole JSON record each time.
 */
package com.seltalio.phototicket.settings.data.datasources

import android.content.Context
import android.content.SharedPreferences
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import com.seltalio.phototicket.core.data.remote.Converters
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.settings.domain.model.Rating
import com.seltalio.phototicket.settings.domain.model.RatingState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.threeten.bp.LocalDateTime

internal class LocalSettingsDataSource(
    private val context: Context
) : SettingsDataSource {

    companion object {
        private const val CONFIGURATION_PREFERENCES = "com.seltalio.phototicket.settings"
        private const val RATING = "rating"
        private const val BIOMETRIC_ACCESS = "biometric access"
        private const val INITIAL_SCREEN = "initial screen"
        private const val FIRST_LAUNCH = "first_launch"
    }

    private val preferences: SharedPreferences =
        context.getSharedPreferences(CONFIGURATION_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * An empty string means no rating is stored yet, and getCurrentRating then builds a fresh
     * Rating.
     */
    private var rating: String
        get() = preferences.getString(RATING, "") ?: ""
        set(value) = preferences.edit().putString(RATING, value).apply()

    private var biometricAccess: Boolean
        get() = preferences.getBoolean(BIOMETRIC_ACCESS, false)
        set(value) = preferences.edit().putBoolean(BIOMETRIC_ACCESS, value).apply()

    /**
     * -1 means no initial screen has been chosen, and loadCurrentInitialScreen checks for it.
     */
    private var initialScreenId: Int
        get() = preferences.getInt(INITIAL_SCREEN, -1)
        set(value) = preferences.edit().putInt(INITIAL_SCREEN, value).apply()

    /**
     * Reads true until isFirstLaunch first runs and writes false.
     */
    private var firstLaunch: Boolean
        get() = preferences.getBoolean(FIRST_LAUNCH, true)
        set(value) = preferences.edit().putBoolean(FIRST_LAUNCH, value).apply()

    override fun shouldShowRatingDialog(): Response<Unit> {
        return try {
            val gson = getGson()
            val rating = getCurrentRating(gson)
            val shouldBeRated = rating.shouldBeRated()
            // The rating is saved after shouldBeRated runs, even when no dialog is due, so any
            // change that call makes to the record is kept.
            this.rating = gson.toJson(rating)
            if (shouldBeRated) {
                Response.Success(Unit)
            } else {
                super.shouldShowRatingDialog()
            }
        } catch (exception: Exception) {
            // Bad stored JSON or a failed save ends up here and is reported as the interface's
            // default instead of being thrown.
            super.shouldShowRatingDialog()
        }
    }

    override fun updateRatingState(state: RatingState): Response<Unit> {
        return try {
            val gson = getGson()
            val rating = getCurrentRating(gson)
            // This is a read-modify-write of the whole record, so the record's other fields keep
            // their stored values.
            rating.state = state
            this.rating = gson.toJson(rating)
            Response.Success(Unit)
        } catch (exception: Exception) {
            super.updateRatingState(state)
        }
    }

    private fun getCurrentRating(gson: Gson): Rating {
        val currentRating = rating
        // The string is compared with the empty default from the rating getter, not checked for
        // null.
        return if (currentRating == "") {
            Rating()
        } else {
            gson.fromJson(currentRating, Rating::class.java)
        }
    }

    /**
     * A new Gson is built on each call, with Converters.ToLocalDateTime registered for
     * LocalDateTime fields.
     */
    private fun getGson() =
        GsonBuilder()
            .registerTypeAdapter(LocalDateTime::class.java, Converters.ToLocalDateTime())
            .create()

    override fun updateBiometricAccess(enabled: Boolean): Response<Unit> {
        biometricAccess = enabled
        return Response.Success(Unit)
    }

    override fun isBiometricAccessEnabled(): Response<Unit> {
        return if (biometricAccess) Response.Success(Unit) else super.isBiometricAccessEnabled()
    }

    override fun isBiometricAccessAvailable(): Response<Unit> {
        val biometricManager = BiometricManager.from(context)
        // Accepts either a strong or a weak authenticator. Any other status code becomes the error
        // message as a number.
        return when (val canAuthenticate = biometricManager.canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK)) {
            BIOMETRIC_SUCCESS -> {
                Response.Success(Unit)
            }
            else -> Response.Error(Exception(canAuthenticate.toString()))
        }
    }

    override fun loadCurrentInitialScreen(): Response<Int> {
        return if (initialScreenId != -1) {
            Response.Success(initialScreenId)
        } else {
            super.loadCurrentInitialScreen()
        }
    }

    override fun setCurrentInitialScreen(initialScreenId: Int): Response<Unit> {
        this.initialScreenId = initialScreenId
        return Response.Success(Unit)
    }

    override fun isFirstLaunch(): Response<Unit> {
        val response = if (firstLaunch) {
            Response.Success(Unit)
        } else {
            super.isFirstLaunch()
        }
        // Because the flag is cleared on every call, only the first caller ever gets Success.
        firstLaunch = false
        return response
    }
}
