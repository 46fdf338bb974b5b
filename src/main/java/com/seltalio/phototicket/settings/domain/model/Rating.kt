/*
 * Holds a mutable rating-prompt record whose shouldBeRated call both answers and updates it. While
 * the state is None it counts calls, and while it is Delayed it keeps a two-day clock.
 */
package com.seltalio.phototicket.settings.domain.model

import org.threeten.bp.LocalDateTime

internal data class Rating(
    var attempts: Int = 0,
    var state: RatingState = RatingState.None,
    var lastAttempt: LocalDateTime? = null
) {

    companion object {
        const val MIN_ATTEMPTS = 20
    }

    fun shouldBeRated(): Boolean {
        return when (state) {
            RatingState.Rated -> false
            // The increment comes before the modulo, so with attempts starting at 0 the 20th, 40th
            // and later calls return true.
            RatingState.None -> (++attempts % MIN_ATTEMPTS) == 0
            RatingState.Delayed -> checkIfTwoDaysFromLastAttemptAndUpdateLastAttemptIfRequired()
            RatingState.Refused -> false
        }
    }

    private fun checkIfTwoDaysFromLastAttemptAndUpdateLastAttemptIfRequired(): Boolean {
        // A first Delayed check only starts the clock. Later checks return true once now passes
        // lastAttempt plus two days, and then restart the clock.
        return if (lastAttempt == null) {
            lastAttempt = LocalDateTime.now()
            false
        } else {
            LocalDateTime.now()
                .isAfter(lastAttempt?.plusDays(2))
                .also {
                    if (it) lastAttempt = LocalDateTime.now()
                }
        }
    }
}
