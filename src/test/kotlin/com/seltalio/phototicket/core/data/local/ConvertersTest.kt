/*
 * Round-trips each Room converter (LocalDateTime to epoch milliseconds, SyncAction to Int, an
 * image list to String) and checks how null columns read back.
 */
package com.seltalio.phototicket.core.data.local

import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.threeten.bp.LocalDateTime

class ConvertersTest {
    private val converters = Converters()

    @Test
    fun datesSyncActionsAndImagesSurviveTheRoundTrip() {
        val date = LocalDateTime.of(2024, 3, 9, 17, 45, 12)
        assertEquals(date, converters.fromLongToLocalDateTime(converters.fromLocalDateTimeToLong(date)))
        // The expected value is 2024-03-09T17:45:12 read as UTC, so the conversion does not depend
        // on the device's time zone.
        assertEquals(1710006312000L, converters.fromLocalDateTimeToLong(date))
        assertNull(converters.fromLongToLocalDateTime(null))

        SyncAction.values().forEach {
            assertEquals(it, converters.fromIntToSyncAction(converters.fromSyncActionToInt(it)))
        }
        // A null column reads back as NONE rather than null.
        assertEquals(SyncAction.NONE, converters.fromIntToSyncAction(null))

        val images = listOf(TicketImage("7", "/uploads/a.jpg", SyncAction.CREATE))
        // Includes an id, a path and a sync action, so the text form must keep all three.
        assertEquals(images, converters.fromStringToTicketImageList(converters.fromTicketImageListToString(images)))
    }
}
