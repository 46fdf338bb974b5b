/*
 * Retrofit declarations for the account endpoints. Each method returns an unexecuted Call, which
 * the caller must enqueue or execute. Form-encoded methods send their parameters as POST or PUT
 * body fields. Most calls expect a JSON list of UserServerResponse, while account deletion returns
 * a single DeleteUserResponse.
 */
package com.seltalio.phototicket.authentication.data.remote

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AuthenticationService {

    @FormUrlEncoded
    @POST("phototicket/web/app_dev.php/api/sesion/")
    fun login(@Field("loginusuario") user: String, @Field("loginpassword") password: String): Call<List<UserServerResponse>>

    /**
     * Callers that omit type send "Particular" for it.
     */
    @FormUrlEncoded
    @POST("phototicket/web/api/usuario/")
    fun doRegister(
        @Field("email") email: String,
        @Field("contrasenna") password: String,
        @Field("idfacebook") facebookId: String,
        @Field("idgoogle") googleId: String,
        @Field("nombre") name: String,
        @Field("pais") country: String,
        @Field("codigopostal") postalCode: String,
        @Field("tipo") type: String = "Particular"
    ): Call<List<UserServerResponse>>

    @FormUrlEncoded
    @POST("phototicket/web/api/reset/generartoken/")
    fun resetPassword(@Field("email") email: String): Call<List<UserServerResponse>>

    /**
     * Deletion is a GET with the user id as a path segment, so it carries no form fields.
     */
    @GET("phototicket/web/app_dev.php/api/cuenta/notificarborrado/{userId}")
    fun deleteUser(@Path("userId") userId: String): Call<DeleteUserResponse>

    /**
     * changePassword, changePseudo and updateFirebaseToken PUT to the same user URL and differ
     * only in the single form field they send.
     */
    @FormUrlEncoded
    @PUT("phototicket/web/api/usuario/{userId}")
    fun changePassword(
        @Path("userId") userId: String,
        @Field("contrasenna") password: String
    ): Call<List<UserServerResponse>>

    @FormUrlEncoded
    @PUT("phototicket/web/api/usuario/{userId}")
    fun changePseudo(
        @Path("userId") userId: String,
        @Field("nombre") pseudo: String
    ): Call<List<UserServerResponse>>

    @FormUrlEncoded
    @PUT("phototicket/web/api/usuario/{userId}")
    fun updateFirebaseToken(
        @Path("userId") userId: String,
        @Field("deviceid") firebaseToken: String
    ): Call<List<UserServerResponse>>
}
