/*
 * Pairs a token string with a mutable sync state, starting at NONE.
 */
package com.seltalio.phototicket.authentication.domain.model

import com.seltalio.phototicket.tickets.domain.model.SyncAction

data class Token(
    val value: String,
    var syncAction: SyncAction = SyncAction.NONE
)
