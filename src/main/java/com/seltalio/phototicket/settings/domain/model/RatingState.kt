/*
 * Lists the states that Rating.shouldBeRated branches on.
 */
package com.seltalio.phototicket.settings.domain.model

enum class RatingState {
    None,
    Rated,
    Delayed,
    Refused
}
