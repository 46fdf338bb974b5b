package com.seltalio.phototicket.location.data.remote

import com.seltalio.phototicket.location.domain.model.Coordinates
import com.google.gson.JsonParser

// Reads the location of the first geocoding result or of a place details result
class CoordinatesParser {

    fun parseJson(json: String): Coordinates {
        val response = JsonParser.parseString(json).asJsonObject
        // Place details responses hold one "result", and geocoding responses a "results" array. An
        // empty array throws instead of returning.
        val result = response.getAsJsonObject("result") ?: response.getAsJsonArray("results")[0].asJsonObject
        val location = result.getAsJsonObject("geometry").getAsJsonObject("location")
        return Coordinates(location.get("lat").asDouble, location.get("lng").asDouble)
    }
}
