/*
 * Lists pending sync operations, and isSynchronized returns true only when its argument, not the
 * receiver, is NONE.
 */
package com.seltalio.phototicket.tickets.domain.model

/**
 * [SyncAction] pending synchronization operation
 */
enum class SyncAction {
    NONE,
    CREATE,
    UPDATE,
    DELETE;

    fun isSynchronized(syncAction: SyncAction): Boolean = syncAction == SyncAction.NONE
}
