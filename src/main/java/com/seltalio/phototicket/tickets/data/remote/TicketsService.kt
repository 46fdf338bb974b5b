/*
 * Retrofit interface for the ticket backend: GET calls fetch reference lists and a user's tickets,
 * form-encoded POST and PUT calls create or edit tickets from a field map, DELETE removes one, and
 * a multipart POST uploads an image. Each method returns an unexecuted Call, so the caller runs it
 * with execute or enqueue.
 */
package com.seltalio.phototicket.tickets.data.remote

import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface TicketsService {

    @GET("phototicket/web/api/tipoticket")
    fun loadTicketTypesNotes(): Call<List<TicketTypeNote>>

    @GET("phototicket/web/api/tipogeneral")
    fun loadTicketTypes(): Call<List<TicketType>>

    @GET("phototicket/web/api/validezticket")
    fun loadTicketValidities():Call<List<Validity>>

    @GET("phototicket/web/api/sector")
    fun loadTicketSectors(): Call<List<Sector>>

    /**
     * The trailing slash is part of the path, and the user id travels as the usuario query
     * parameter.
     */
    @GET("phototicket/web/api/ticket/")
    fun loadTickets(
        @Query("usuario") userId: String): Call<List<Ticket>>

    /**
     * Cache-Control defaults to no-cache, the ticket id goes as a text part named ticket, and a
     * null image part is left out of the request by Retrofit.
     */
    @Multipart
    @POST("phototicket/web/api/upload/")
    fun uploadImage(@Header("Cache-Control") cache: String = "no-cache",
                    @Part("ticket") ticketId: RequestBody,
                    @Part image: MultipartBody.Part?):Call<List<TicketImage>>

    @FormUrlEncoded
    @POST("phototicket/web/api/tickets/byemail/")
    fun sendReport(@FieldMap optionalFields: Map<String, String>): Call<String>

    /**
     * Each map entry becomes one form field, so the caller decides which fields are sent.
     */
    @FormUrlEncoded
    @POST("phototicket/web/api/ticket/")
    fun createTicket(@FieldMap optionalFields: Map<String, String>): Call<List<Ticket>>

    @FormUrlEncoded
    @PUT("phototicket/web/api/ticket/{ticketId}")
    fun updateTicket(@Path("ticketId") ticketId: String,
                     @FieldMap optionalFields: Map<String, String>): Call<List<Ticket>>
    @DELETE("phototicket/web/api/ticket/{ticketId}")
    fun deleteTicket(@Path("ticketId") ticketId: String): Call<List<String>>

    /**
     * Sends a PUT with no body to the same path as updateTicket to fetch one ticket.
     */
    @PUT("phototicket/web/api/ticket/{ticketId}")
    fun loadTicketDetail(@Path("ticketId") ticketId: String): Call<List<Ticket>>
}
