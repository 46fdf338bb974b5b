/*
 * Provides Gson adapters that turn server JSON into domain types. toLocaleData reads a reply made
 * of status, results and address_components, and copies long names from the first result into
 * locality, province, postal code and country by component type. toCoordinates splits a
 * comma-separated pair. ToTicketImage accepts either a single image string or an array.
 * ToLocalDateTime reads and writes one fixed day-first pattern. Each adapter catches its own
 * exceptions and returns null, an empty list or default coordinates, so one bad field does not
 * fail the whole response.
 */
package com.seltalio.phototicket.core.data.remote

import android.annotation.SuppressLint
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatterBuilder
import java.lang.reflect.Type

object Converters {
    val toLocaleData = JsonDeserializer<LocaleData?> { element, type, context ->
        try {
            element?.run {
                //response is NOT a valid
                val responsePojo = LocaleData()
                // Starts with an empty LocaleData, so a reply with no status returns an object
                // with all fields null rather than null itself.
                val responseObject = asJsonObject ?: return@JsonDeserializer responsePojo
                if (responseObject.has("status").not()) return@JsonDeserializer responsePojo
                // Any status other than "OK" falls through and returns the empty object.
                when (responseObject.get("status").asString) {
                    "OK" -> {
                        //response is valid
                        responseObject.getAsJsonArray("results")
                            ?.get(0)
                            ?.asJsonObject
                            ?.getAsJsonArray("address_components")?.forEach { component ->
                                //locality, administrative_area_level_4 for verbose, locality for short
                                val types = component.asJsonObject.getAsJsonArray("types")
                                // A component whose types match several cases writes the same
                                // long_name into each matching field; a later component overwrites
                                // any field set earlier.
                                val value = component.asJsonObject.get("long_name")?.asString
                                types?.forEach {
                                    when (it.asString) {
                                        "locality", "administrative_area_level_4" -> {
                                            // Both "locality" and "administrative_area_level_4"
                                            // write here, so whichever of them comes last in
                                            // address_components wins.
                                            responsePojo.locality = value
                                        }
                                        "administrative_area_level_2" -> {
                                            responsePojo.province = value
                                        }
                                        "postal_code" -> {
                                            responsePojo.postalCode = value
                                        }
                                        "country" -> {
                                            responsePojo.country = value
                                        }
                                    }
                                }
                            }
                    }
                }
                responsePojo
            }
        } catch (e: Exception) {
            // Errors are reported as null, including an empty results array, which throws on
            // get(0).
            e.printStackTrace()
            null
        }
    }


    val toCoordinates = JsonDeserializer<Coordinates> { element, type, context ->
        try {
            element?.run {
                // For example, "40.4,-3.7" gives latitude 40.4 and longitude -3.7, while a missing
                // or non-numeric part becomes 0.0, so "abc" gives (0.0, 0.0).
                asString.split(",").let { splitCoords ->
                    Coordinates(
                        latitude = splitCoords.getOrNull(0)?.toDoubleOrNull() ?: 0.0,
                        longitude = splitCoords.getOrNull(1)?.toDoubleOrNull() ?: 0.0
                    )
                }
            } ?: Coordinates()
        } catch (e: Exception) {
            // A non-string element, such as a JSON object or JSON null, throws from asString and
            // ends here as default coordinates.
            e.printStackTrace()
            Coordinates()
        }
    }
    /**
     * Normalizes the two stored shapes of ticket images into one list type.
     */
    class ToTicketImage : JsonDeserializer<List<TicketImage>> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): List<TicketImage> {
            return try {
                //handle sectors offline created with only image image
                if (json is JsonPrimitive) {
                    // A bare string becomes a one-element list holding that image, while objects
                    // and null fall through to an empty list.
                    listOf(TicketImage(image = json.asString))
                } else if (json is JsonArray) {
                    context?.deserialize(json, object : TypeToken<List<TicketImage>>() {}.type)
                        ?: listOf()
                }else listOf()
            } catch (e: Exception) {
                e.printStackTrace()
                listOf()
            }
        }
    }
    /**
     * Both directions use "dd/MM/yyyy HH:mm:ss": day first, two-digit fields, a 24-hour clock and
     * required seconds.
     */
    class ToLocalDateTime : JsonDeserializer<LocalDateTime?>,
        JsonSerializer<LocalDateTime> {
        @SuppressLint("NewApi")
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): LocalDateTime? {
            return try {
                json?.run {
                    // Only JSON primitives are parsed; a value in another shape or missing seconds
                    // yields null.
                    if (this is JsonPrimitive)
                        LocalDateTime.parse(
                            asString ?: "",
                            DateTimeFormatterBuilder()
                                .appendPattern("dd/MM/yyyy HH:mm:ss")
                                .toFormatter()
                        )
                    else null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun serialize(
            src: LocalDateTime?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {
            return try {
                JsonPrimitive(
                    src?.format(
                        DateTimeFormatterBuilder()
                            .appendPattern("dd/MM/yyyy HH:mm:ss")
                            .toFormatter()
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
