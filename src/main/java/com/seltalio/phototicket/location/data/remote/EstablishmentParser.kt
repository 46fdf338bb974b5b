/*
 * Maps each entry of the predictions array, in order, to its place_id and
 * structured_formatting.main_text. An empty array yields an empty list, and a missing key makes
 * the call throw.
 */
package com.seltalio.phototicket.location.data.remote

import com.google.gson.JsonParser

// Reads (place id, name) pairs of a Places autocomplete response
class EstablishmentParser {

    fun parseJson(json: String): List<Pair<String, String>> =
        JsonParser.parseString(json).asJsonObject.getAsJsonArray("predictions").map {
            val prediction = it.asJsonObject
            Pair(
                prediction.get("place_id").asString,
                prediction.getAsJsonObject("structured_formatting").get("main_text").asString
            )
        }
}
