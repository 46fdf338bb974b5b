/*
 * Holds one account's profile as a mutable record that Gson reads from and writes to JSON, with
 * each annotated property tied to a Spanish-named key. Every constructor parameter has a default,
 * so Kotlin also emits a no-argument constructor, and keys missing from a payload keep those
 * defaults.
 */
package com.seltalio.phototicket.authentication.domain.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime

/**
 * The type property is non-null and defaults to "Particular". The keepConnected and policyRead
 * properties carry no annotation, so under Gson's default naming they use their Kotlin property
 * names as keys.
 */
data class User (
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("nombre")
    var name: String? = "",
    @SerializedName("apellidos")
    var lastName: String? = "",
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("contrasenna")
    var password: String? = null,
    @SerializedName("direccion")
    var address: String? = null,
    @SerializedName("localidad")
    var locality: String? = null,
    @SerializedName("telefonomovil")
    var phone: String? = null,
    @SerializedName("genero")
    var gender: Gender? = null,
    @SerializedName("pais")
    var country: Country? = null,
    @SerializedName("provincia")
    var province: Province? = null,
    @SerializedName("codigopostal")
    var postalCode: String? = null,
    @SerializedName("annonacimiento")
    var birthYear: String? = null,
    @SerializedName("tipo")
    var type: String = "Particular",
    @SerializedName("idfacebook")
    var facebookId: String? = null,
    @SerializedName("idgoogle")
    var googleId: String? = null,
    @SerializedName("altatoken")
    var token: String? = null,
    @SerializedName("fechaCreacion")
    var createdAt: LocalDateTime? = null,
    @SerializedName("fechaModificacion")
    var updatedAt: LocalDateTime? = null,
    @SerializedName("active")
    var active: Boolean? = false,
    @SerializedName("otroprovincia")
    var otherProvince: String? = null,
    @SerializedName("otrolocalidad")
    var otherLocality: String? = "",
    @SerializedName("cardRoute")
    var ecoCardImage: String? = "",
    @SerializedName("deviceid")
    var deviceId: String? = "",
    var keepConnected: Boolean = true,
    var policyRead: Boolean = false
) {
    companion object {
        /**
         * This single shared instance is built purely from defaults: empty strings for id and
         * name, null contact fields, and active set to false.
         */
        val EMPTY = User()
    }
}
