/*
 * Carries out ticket, catalog and report operations against the remote tickets service and reports
 * each outcome once through the caller's onResult callback. Each public method builds a call with
 * client.ticketsService(), unwraps it with unwrapCall, and then checks the unwrapped value's
 * runtime type. A Throwable becomes Response.Error, the expected type becomes Response.Success,
 * and any other value goes to the TicketsDataSource default. Saving and updating run in two steps:
 * the ticket fields go first as a string form map, then each locally created image is uploaded and
 * attached to the ticket the server returned.
 */
package com.seltalio.phototicket.tickets.data.datasources

import android.content.Context
import android.util.Base64

import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.core.data.remote.unwrapCall
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.utils.toIntOrDefault
import com.seltalio.phototicket.tickets.domain.model.Report
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

/**
 * Context is used for two things: resolving image and report files under filesDir, and reading
 * localized strings for report fields.
 */
class RemoteTicketsDataSource(
	private val context: Context,
    private val client: HttpClient
): TicketsDataSource {

	override fun loadTickets(
		shouldRefresh: Boolean,
		userId: String,
		onResult: (Response<List<Ticket>>) -> Unit
	) {
		try {
			val call = client.ticketsService().loadTickets(userId)
			// The result is checked by type below: a list counts as success, a Throwable as
			// failure, and anything else is passed to the interface default.
			val tickets = call.unwrapCall { it }

			when (tickets) {
				is List<*> -> onResult(Response.Success(tickets as List<Ticket>))
				is Throwable -> onResult(Response.Error(tickets))
				else -> super.loadTickets(shouldRefresh, userId, onResult)
			}
		} catch (e: Exception) {
			// Exceptions thrown while building or running the call are passed to onResult as an
			// error rather than thrown to the caller.
			onResult(Response.Error(e))
		}
	}

	override fun loadTicketDetail(ticketId: String, onResult: (Response<Ticket>) -> Unit) {
		try {
			val call = client.ticketsService().loadTicketDetail(ticketId)
			// Only the first element of the returned list is used as the ticket detail.
			val ticket = call.unwrapCall { it.first() }

			when (ticket) {
				is Ticket -> onResult(Response.Success(ticket))
				is Throwable -> onResult(Response.Error(ticket))
				else -> super.loadTicketDetail(ticketId, onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	override fun deleteTicket(ticketId: String, onResult: (Response<Unit>) -> Unit) {
		try {
			val call = client.ticketsService().deleteTicket(ticketId)
			// The content of a successful list is ignored, since deletion only reports Unit.
			val result = call.unwrapCall { it }

			when (result) {
				is List<*> -> onResult(Response.Success(Unit))
				// A ticket the server no longer knows counts as deleted
				is Throwable -> if (result.message == "_TICKET_NO_ENCONTRADO_") {
					onResult(Response.Success(Unit))
				} else {
					onResult(Response.Error(result))
				}
				else -> super.deleteTicket(ticketId, onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	override fun loadTicketSectors(
		onResult: (Response<List<Sector>>) -> Unit
	) {
		try {
			val call = client.ticketsService().loadTicketSectors()
			val sectors = call.unwrapCall { it }

			when (sectors) {
				is List<*> -> onResult(Response.Success(sectors as List<Sector>))
				is Throwable -> onResult(Response.Error(sectors))
				else -> super.loadTicketSectors(onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	override fun loadTicketTypes(
		onResult: (Response<List<TicketType>>) -> Unit
	) {
		try {
			val call = client.ticketsService().loadTicketTypes()
			val types =  call.unwrapCall { it }

			when (types) {
				is List<*> -> onResult(Response.Success(types as List<TicketType>))
				is Throwable -> onResult(Response.Error(types))
				else -> super.loadTicketTypes(onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	override fun loadTicketTypesNotes(
		onResult: (Response<List<TicketTypeNote>>) -> Unit
	) {
		try {
			val call = client.ticketsService().loadTicketTypesNotes()
			val typesNotes = call.unwrapCall { it }

			when (typesNotes) {
				is List<*> -> onResult(Response.Success(typesNotes as List<TicketTypeNote>))
				is Throwable -> onResult(Response.Error(typesNotes))
				else -> super.loadTicketTypesNotes(onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	override fun loadTicketValidities(
		onResult: (Response<List<Validity>>) -> Unit
	) {
		try {
			val call = client.ticketsService().loadTicketValidities()
			val validities = call.unwrapCall { it }

			when (validities) {
				is List<*> -> onResult(Response.Success(validities as List<Validity>))
				is Throwable -> onResult(Response.Error(validities))
				else -> super.loadTicketValidities(onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	override fun saveTicket(user: User, ticket: Ticket, onResult: (Response<Ticket>) -> Unit) {
		try {
			// Adds the user id, or an empty string when it is null, and two fixed flags to the
			// shared optional fields, then sends the map to createTicket.
			val call = with(buildOptionalFieldsFrom(ticket)) {
				this["usuario"] = user.id ?: ""
				this["isFromComercio"] = "0"
				this["isVerified"] = "1"

				client.ticketsService().createTicket(this)
			}
			val newTicket = call.unwrapCall { it.first() }

			when (newTicket) {
				is Ticket -> uploadTicketImages(newTicket, ticket, onResult)
				is Throwable -> onResult(Response.Error(newTicket))
				else -> super.saveTicket(user, ticket, onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	private fun uploadTicketImages(
		remoteTicket: Ticket,
		localTicket: Ticket,
		onResult: (Response<Ticket>) -> Unit
	) {
		// The loop runs synchronously, so the counter reaches newImages.size on the last pass;
		// with 3 new images, onResult fires once, after the third image's outcome.
		val progressCount = AtomicInteger(0)
		// Only images marked CREATE are uploaded. A null image list, or one with no CREATE images,
		// returns the server ticket at once.
		val newImages = localTicket.images?.filter { it.syncAction == SyncAction.CREATE }

		if (newImages.isNullOrEmpty()) {
			onResult(Response.Success(remoteTicket))
		} else {
			for (localImage in newImages) {
				val response = uploadTicketImage(remoteTicket.id, localImage)
				if (response is Response.Success) {
					// The server's copy of the image is attached, and the local file is removed
					// only after the upload succeeds.
					remoteTicket.addImage(response.data)
					deleteLocalFile(localImage)
				} else if (response is Response.Error) {
					// Keep the local image so the ticket gets synced again later
					remoteTicket.syncAction = SyncAction.UPDATE
					// The local image stays attached as it is, so its file and data are kept for a
					// later sync.
					remoteTicket.addImage(localImage)
				}

				if (progressCount.incrementAndGet() == newImages.size) {
					onResult(Response.Success(remoteTicket))
				}
			}
		}
	}

	/**
	 * Returns a Response instead of calling back. Exceptions and unexpected values are both turned
	 * into Response.Error, so the upload loop always gets an outcome.
	 */
	private fun uploadTicketImage(ticketId: String, ticketImage: TicketImage): Response<TicketImage> {
		return try {
			val call = client.ticketsService().uploadImage(
				ticketId = RequestBody.create(MultipartBody.FORM, ticketId),
				image = buildPartFor(ticketImage)
			)
			val result = call.unwrapCall { it.first() }

			when (result) {
				is TicketImage -> Response.Success(result)
				is Throwable -> Response.Error(result)
				else -> Response.Error(Exception("Unkhown Error"))
			}
		} catch (e: Exception) {
			Response.Error(e)
		}
	}

	/**
	 * The image field is treated as a file name relative to filesDir. A null name or a missing
	 * file leaves nothing to delete.
	 */
	private fun deleteLocalFile(ticketImage: TicketImage) {
		val image = ticketImage.image
		val file = if (image != null) {
			File(context.filesDir, image).takeIf { it.exists() }
		} else null
		file?.delete()
	}

	/**
	 * Gives null when the image has no file name. Otherwise it builds an "imagen" part typed
	 * image/jpeg, whose body is the file under filesDir.
	 */
	private fun buildPartFor(ticketImage: TicketImage): MultipartBody.Part? {
		val image = ticketImage.image
		return when {
			image == null -> null
			else -> MultipartBody.Part.createFormData(
				"imagen", image, RequestBody.create(
					"image/jpeg".toMediaTypeOrNull(), File(context.filesDir, image)
				)
			)
		}
	}

	override fun updateTicket(ticket: Ticket, onResult: (Response<Ticket>) -> Unit) {
		try {
			// Uses the same optional fields as saving plus isVerified taken from the ticket.
			// Unlike saveTicket, it sends no user field.
			val call = client.ticketsService().updateTicket(ticket.id, buildOptionalFieldsFrom(ticket).apply {
				this["isVerified"] = "${ticket.verified.toIntOrDefault()}"
			})
			val newTicket = call.unwrapCall { it.first() }

			when (newTicket) {
				is Ticket -> uploadTicketImages(newTicket, ticket, onResult)
				is Throwable -> onResult(Response.Error(newTicket))
				else -> super.updateTicket(ticket, onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	/**
	 * Every key is always present, so a missing value is sent as an empty string, except amount,
	 * which is sent as "0". The purchase date is formatted as a two-digit day, a two-digit month
	 * and a four-digit year, separated by slashes.
	 */
	private fun buildOptionalFieldsFrom(ticket: Ticket) = with(ticket) {
		mutableMapOf<String, String>(
			"otrolocalidad" to (otherLocality ?: ""),
			"otrocomercio" to (otherCommerce ?: ""),
			"importe" to (amount?.toString() ?: "0"),
			"nombreasignado" to (name ?: ""),
			"otrotipogeneral" to (otherType ?: ""),
			"otrotipoticket" to (otherTypeNote ?: ""),
			"otrosector" to (otherSector ?: ""),
			"fechacompra" to (purchaseDate?.format(
				DateTimeFormatterBuilder()
					.appendPattern("dd/MM/yyyy")
					.toFormatter()
			) ?: ""),
			"validezticket" to (validity?.id ?: ""),
			"observaciones" to (observations ?: ""),
			"coordenadas" to (coordinates?.toString() ?: ""),
			"sector" to (sector?.id ?: ""),
			"tipogeneral" to (type?.id ?: ""),
			"tipoticket" to (typeNote?.id ?: "")
		)
	}

	override fun sendReport(report: Report, onResult: (Response<Unit>) -> Unit) {
		try {
			// The report fields are built first, then image names are added to the same map before
			// it is sent.
			val call = with (buildReportFields(report)) {
				addImagesIfRequired(this, report).run {
					client.ticketsService().sendReport(this)
				}
			}
			val sent = call.unwrapCall { it }

			when (sent) {
				is String -> onResult(Response.Success(Unit))
				is Throwable -> onResult(Response.Error(sent))
				else -> super.sendReport(report, onResult)
			}
		} catch (e: Exception) {
			onResult(Response.Error(e))
		}
	}

	private fun buildReportFields(report: Report): MutableMap<String, String> {
		// The localized "none" text is used for any text, type, sector or period criterion that is
		// missing or empty.
		val noCriteria = context.getString(R.string.none)
		return with(report.criteria) {
			// The PDF and CSV files are embedded as base64 data URIs. A missing file gives an
			// empty payload after the "base64," prefix.
			mutableMapOf<String, String>(
				"usuario" to (report.user.id ?: ""),
				"to_email" to report.receiver,
				"to_username" to (report.user.name ?: ""),
				"search_criteria" to (get("text")?.takeIf(String::isNotEmpty) ?: noCriteria),
				"amount" to "${context.getString(R.string.from)} ${get("minAmount")} ${context.getString(R.string.to)} ${get("maxAmount")}",
				"report_period" to (getDateRange(get("minDate"), get("maxDate")) ?: noCriteria),
				"ticket_type" to (get("type")?.takeIf(String::isNotEmpty) ?: noCriteria),
				"category" to (get("sector")?.takeIf(String::isNotEmpty) ?: noCriteria),
				"pdf" to "data:application/pdf;base64,${report.files["pdf"].getEncodedFile()}",
				"csv" to "data:text/csv;base64,${report.files["csv"].getEncodedFile()}"
			)
		}
	}

	/**
	 * Each bound is a string of epoch milliseconds, read in UTC and formatted as dd/MM/yyyy. Both
	 * bounds give "min-max", a single bound gives just that date, and neither gives null. A
	 * non-numeric bound throws from toLong, and sendReport's catch reports it as an error.
	 */
	private fun getDateRange(from: String?, to: String?): String? {
		val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
		val minDate = from?.takeIf { it.isNotEmpty() }?.let {
			Instant.ofEpochMilli(it.toLong()).atZone(ZoneOffset.UTC).toLocalDate().format(formatter)
		}
		val maxDate = to?.takeIf { it.isNotEmpty() }?.let {
			Instant.ofEpochMilli(it.toLong()).atZone(ZoneOffset.UTC).toLocalDate().format(formatter)
		}

		return when {
			minDate != null && maxDate != null -> "$minDate-$maxDate"
			minDate != null -> minDate
			maxDate != null -> maxDate
			else -> null
		}
	}

	/**
	 * A null or missing file gives an empty string. Otherwise the whole file is read in one call
	 * into an array sized to its length. NO_WRAP keeps the base64 on one line, so it fits inside
	 * the data URI.
	 */
	private fun File?.getEncodedFile(): String {
		return if (this?.exists() == true) {
			val byteArray = ByteArray(length().toInt())
			val bytesRead = FileInputStream(this).use { it.read(byteArray) }
			// An empty file makes read return 0 or -1, so it is encoded as an empty string.
			if (bytesRead > 0) {
				Base64.encodeToString(byteArray, Base64.NO_WRAP)
			} else ""
		} else ""
	}

	/**
	 * Each image is keyed by its index in report.images and sent under only the part of its path
	 * after the last "/". For example, "dir/a.jpg" at index 0 becomes img_urls[0] = "a.jpg".
	 * Images with no path add no key, which leaves a gap in the indices.
	 */
	private fun addImagesIfRequired(
		dataMap: MutableMap<String, String>, report: Report
	): MutableMap<String, String> {
		return with(dataMap) {
			report.images.forEachIndexed { index, ticketImage ->
				ticketImage.image?.substringAfterLast("/")?.let { name ->
					put("img_urls[$index]", name)
				}
			}
			// Returns the same map it was given, now with the image entries added.
			this
		}
	}
}
