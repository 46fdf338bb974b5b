package com.seltalio.phototicket.settings.domain.model

internal enum class RatingState {
    None,
    Rated,
    Delayed,
    Refused
}
