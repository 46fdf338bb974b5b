/*
 * Provides Room type converters so that entity fields of domain types can be stored in single
 * columns. Date-times become epoch milliseconds read in UTC. Domain objects and the ticket image
 * list become Gson JSON strings. SyncAction is stored as its enum ordinal. The object readers and
 * writers catch their own exceptions: a failed read falls back to a default-constructed object or
 * an empty list, and a failed write stores an empty string. As a result, bad column data shows up
 * as default values rather than as errors.
 */
package com.seltalio.phototicket.core.data.local

import androidx.room.TypeConverter
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.tickets.domain.model.Commerce
import com.seltalio.phototicket.tickets.domain.model.Locality
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class Converters {
    /**
     * A single plain Gson instance with no custom adapters is shared by every JSON converter, so
     * stored JSON follows the domain classes' field names.
     */
    private val gson = GsonBuilder().create()
    @TypeConverter
    fun fromLocalDateTimeToLong(value: LocalDateTime?): Long? {
        // Treats the wall-clock time as UTC, whatever the device zone, so 01:00 on the epoch day
        // is stored as 3600000.
        return value?.atZone(ZoneOffset.UTC)?.toInstant()?.toEpochMilli()
    }

    @TypeConverter
    fun fromLongToLocalDateTime(value: Long?): LocalDateTime? {
        // Reading applies the same UTC offset, so a round trip returns the original value; a
        // device zone on only one side would shift times by that zone's offset.
        return if (value == null) null else Instant.ofEpochMilli(value)
            .atZone(ZoneOffset.UTC)
            .toLocalDateTime()
    }

    @TypeConverter
    fun fromTicketTypeToString(value: TicketType?): String {
        return try {
            // Gson writes a null value as the JSON text null, not as an empty string.
            gson.toJson(value)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun fromStringToTicketType(value: String?): TicketType {
        return try {
            // When parsing fails, this returns a default TicketType instead of throwing; every
            // object reader below uses the same pattern.
            gson.fromJson(value, TicketType::class.java)
        } catch (e: Exception) {
            TicketType()
        }
    }


    @TypeConverter
    fun fromTicketTypeNoteToString(value: TicketTypeNote?): String {
        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun fromStringToTicketNoteType(value: String?): TicketTypeNote {
        return try {
            gson.fromJson(value, TicketTypeNote::class.java)
        } catch (e: Exception) {
            TicketTypeNote()
        }
    }

    @TypeConverter
    fun fromSectorTypeToString(value: Sector?): String {
        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun fromStringToSector(value: String?): Sector {
        return try {
            gson.fromJson(value, Sector::class.java)
        } catch (e: Exception) {
            Sector()
        }
    }
    @TypeConverter
    fun fromCommerceToString(value: Commerce?): String {
        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun fromStringToCommerce(value: String?): Commerce {
        return try {
            gson.fromJson(value, Commerce::class.java)
        } catch (e: Exception) {
            Commerce()
        }
    }

    @TypeConverter
    fun fromValidityToString(value: Validity?): String {
        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun fromStringToValidity(value: String?): Validity {
        return try {
            gson.fromJson(value, Validity::class.java)
        } catch (e: Exception) {
            Validity()
        }
    }
    @TypeConverter
    fun fromLocalityToString(value: Locality?): String {
        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun fromStringToLocality(value: String?): Locality {
        return try {
            gson.fromJson(value, Locality::class.java)
        } catch (e: Exception) {
            Locality()
        }
    }
    @TypeConverter
    fun fromCoordinatesToString(value: Coordinates?): String {
        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun fromStringToCoordinates(value: String?): Coordinates {
        return try {
            gson.fromJson(value, Coordinates::class.java)
        } catch (e: Exception) {
            Coordinates()
        }
    }

    //ticket images
    @TypeConverter
    fun fromTicketImageListToString(value: List<TicketImage>?): String {
        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun fromStringToTicketImageList(value: String?): List<TicketImage> {
        return try {
            // The TypeToken keeps the TicketImage element type, because a plain List class would
            // let Gson fill the list with generic map objects.
            gson.fromJson(value, object : TypeToken<List<TicketImage>>() {}.type)
        } catch (e: Exception) {
            listOf()
        }
    }
    /**
     * Stored integers depend on the declaration order of the SyncAction constants, so reordering
     * or inserting constants changes the meaning of existing rows; null is stored as NONE.
     */
    @TypeConverter
    fun fromSyncActionToInt(value: SyncAction?)= value?.ordinal ?: SyncAction.NONE.ordinal
    @TypeConverter
    fun fromIntToSyncAction(value:Int?)= value?.let {
        // Indexes values() directly, so only a null column maps to NONE.
        SyncAction.values()[it]
    } ?: SyncAction.NONE
}
