package com.seltalio.phototicket.location.data.remote

import com.google.gson.JsonParser

// Reads the place names of a Places autocomplete response
class PlacesNamesParser {

    /**
     * Names come from "description" in response order. An empty array gives an empty list.
     */
    fun parseJson(json: String): List<String> =
        JsonParser.parseString(json).asJsonObject.getAsJsonArray("predictions")
            .map { it.asJsonObject.get("description").asString }
}
