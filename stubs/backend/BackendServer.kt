// Replacement for the app's backend and the places service (Google Maps web services), for runs and tests: state in memory, on a loopback port.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class BackendServer(port: Int = 0) {
    private class Reply(val code: Int, val body: Any, val type: String = "application/json; charset=utf-8")
    private class Part(val fileName: String?, val type: String?, val bytes: ByteArray)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val data = JsonParser.parseReader(javaClass.getResourceAsStream("/backend/catalogue.json")!!.reader()).asJsonObject
    private val users = LinkedHashMap<String, JsonObject>()
    private val tickets = LinkedHashMap<String, JsonObject>()
    private val uploads = HashMap<String, Part>()
    private val received = ArrayList<Map<String, String>>()
    private var lastId = 0

    val url: String get() = "http://127.0.0.1:${server.address.port}/"
    /** The reports received at tickets/byemail/, in order. */
    val reports: List<Map<String, String>> get() = synchronized(this) { received.toList() }

    init {
        data["usuarios"].asJsonArray.forEach { entry ->
            val e = entry.asJsonObject
            createUser(e.keySet().associateWith { e[it].asString }).addProperty("active", e["active"]?.asBoolean == true)
        }
    }

    fun start(): BackendServer = apply { server.createContext("/", ::handle); server.start() }

    fun stop() = server.stop(0)

    /** Marks the user as having validated their e-mail; false if no user has it. */
    fun activate(email: String): Boolean = synchronized(this) { findUser(email)?.addProperty("active", true) != null }

    fun deviceId(email: String): String? = synchronized(this) { findUser(email)?.get("deviceid")?.asString }

    private fun handle(ex: HttpExchange) {
        val r = try {
            val body = ex.requestBody.readBytes()
            val form = if (ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded"))
                decode(String(body, Charsets.UTF_8)) else emptyMap()
            synchronized(this) { route(ex, ex.requestMethod, decode(ex.requestURI.rawQuery), form, body) }
        } catch (e: Exception) {
            Reply(500, strings(e.toString()))
        }
        val bytes = r.body as? ByteArray ?: r.body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", r.type)
        ex.sendResponseHeaders(r.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange, m: String, q: Map<String, String>, f: Map<String, String>, body: ByteArray): Reply {
        val path = ex.requestURI.path.trim('/').replace("app_dev.php/", "")
        val api = path.removePrefix("phototicket/web/api/")
        val id = api.substringAfter('/', "")
        return when {
            // The Maps web-service paths are answered whatever key parameter the request carries;
            // the public services refuse a request without a valid key, while this stub never
            // reads it.
            path.startsWith("maps/api/") -> places(path.removePrefix("maps/api/"), q)
            m == "GET" && path.startsWith("phototicket/web/uploads/") ->
                uploads[path.substringAfterLast('/')]?.let { Reply(200, it.bytes, it.type ?: "application/octet-stream") }
                    ?: Reply(404, strings("_IMAGEN_NO_ENCONTRADA_"))
            m == "POST" && api == "sesion" -> findUser(f["loginusuario"].orEmpty())
                ?.takeIf { u -> f["loginpassword"].orEmpty().let { it.isNotEmpty() && it in listOf("contrasenna", "idgoogle", "idfacebook").map { k -> u[k].asString } } }
                ?.let(::userReply) ?: Reply(400, strings("_ERROR_VALIDACION_"))
            m == "POST" && api == "usuario" -> when {
                f["email"].isNullOrBlank() || listOf("contrasenna", "idfacebook", "idgoogle").all { f[it].isNullOrEmpty() } -> Reply(400, strings("_ERROR_VALIDACION_"))
                findUser(f["email"]!!) != null -> Reply(400, strings("_EMAIL_YA_EXISTE_"))
                else -> userReply(createUser(f))
            }
            m == "PUT" && api.startsWith("usuario/") -> users[id]?.let { u ->
                listOf("contrasenna", "nombre", "deviceid").forEach { k -> f[k]?.let { u.addProperty(k, it) } }
                u.addProperty("fechaModificacion", now())
                userReply(u)
            } ?: Reply(404, strings("_USUARIO_NO_ENCONTRADO_"))
            m == "POST" && api == "reset/generartoken" -> findUser(f["email"].orEmpty())
                ?.let { it.addProperty("altatoken", UUID.randomUUID().toString()); userReply(it) } ?: Reply(400, strings("_ERROR_VALIDACION_"))
            m == "GET" && api.startsWith("cuenta/notificarborrado/") -> {
                val userId = api.substringAfterLast('/')
                val removed = users.remove(userId) != null
                if (removed) tickets.values.filter { it["usuario"].asString == userId }.forEach { removeTicket(it["id"].asString) }
                Reply(200, JsonObject().apply { addProperty("SUCCESS", if (removed) 200 else 404) })
            }
            m == "GET" && api in listOf("pais", "tipoticket", "tipogeneral", "validezticket", "sector") -> Reply(200, data[api])
            m == "GET" && api == "ticket" -> tickets.values.filter { it["usuario"].asString == q["usuario"] }
                .takeIf { it.isNotEmpty() }?.let { Reply(200, array(it)) } ?: Reply(404, strings("_NO_HAY_TICKETS_"))
            m == "POST" && api == "ticket" -> if (f["usuario"] !in users) Reply(400, strings("_USUARIO_NO_ENCONTRADO_")) else {
                val t = JsonObject()
                t.addProperty("id", (++lastId).toString())
                t.addProperty("usuario", f["usuario"])
                t.addProperty("textoocr", "")
                listOf("tipogeneral", "tipoticket", "sector", "validezticket", "comercio", "localidad", "fechacompra").forEach { t.add(it, JsonNull.INSTANCE) }
                t.add("upload", JsonArray())
                t.addProperty("isFromComercio", false)
                t.addProperty("isVerified", false)
                tickets[t["id"].asString] = t
                Reply(200, array(listOf(saveTicket(t, f))))
            }
            m == "PUT" && api.startsWith("ticket/") -> tickets[id]
                ?.let { Reply(200, array(listOf(if (f.isEmpty()) it else saveTicket(it, f)))) } ?: Reply(404, strings("_TICKET_NO_ENCONTRADO_"))
            m == "DELETE" && api.startsWith("ticket/") ->
                if (removeTicket(id)) Reply(200, strings("OK")) else Reply(404, strings("_TICKET_NO_ENCONTRADO_"))
            m == "POST" && api == "upload" -> upload(multipart(ex.requestHeaders.getFirst("Content-Type").orEmpty(), body))
            m == "POST" && api == "tickets/byemail" ->
                if (f["to_email"].isNullOrBlank()) Reply(400, strings("_ERROR_VALIDACION_")) else { received.add(f); Reply(200, JsonPrimitive("OK")) }
            else -> Reply(404, strings("_NO_ENCONTRADO_"))
        }
    }

    private fun createUser(f: Map<String, String>): JsonObject {
        val u = JsonObject()
        u.addProperty("id", (++lastId).toString())
        u.addProperty("nombre", f["nombre"].orEmpty())
        u.addProperty("apellidos", "")
        u.addProperty("email", f["email"])
        u.addProperty("contrasenna", f["contrasenna"].orEmpty())
        u.add("pais", find("pais", f["pais"]))
        u.addProperty("codigopostal", f["codigopostal"].orEmpty())
        u.addProperty("tipo", f["tipo"] ?: "Particular")
        u.addProperty("idfacebook", f["idfacebook"].orEmpty())
        u.addProperty("idgoogle", f["idgoogle"].orEmpty())
        u.addProperty("fechaCreacion", now())
        u.addProperty("fechaModificacion", now())
        // Sign-ups through Google or Facebook need no e-mail validation
        u.addProperty("active", !f["idfacebook"].isNullOrEmpty() || !f["idgoogle"].isNullOrEmpty())
        u.addProperty("deviceid", "")
        // The user's eco card: a barcode image served under uploads/
        u.addProperty("cardRoute", url + "phototicket/web/uploads/card_${u["id"].asString}.png")
        uploads["card_${u["id"].asString}.png"] = Part("card.png", "image/png", CARD)
        users[u["id"].asString] = u
        return u
    }

    private fun findUser(email: String) = users.values.firstOrNull { it["email"].asString.equals(email, true) }

    private fun userReply(u: JsonObject) = Reply(200, JsonArray().apply {
        add(JsonObject().apply { addProperty("id", u["id"].asInt); add("usuario", u.deepCopy().apply { remove("contrasenna") }) })
    })

    private fun saveTicket(t: JsonObject, f: Map<String, String>): JsonObject {
        listOf("nombreasignado", "otrolocalidad", "otrocomercio", "otrosector", "otrotipoticket", "otrotipogeneral", "observaciones", "coordenadas")
            .forEach { k -> f[k]?.let { t.addProperty(k, it) } }
        f["importe"]?.let { t.addProperty("importe", it.toDoubleOrNull() ?: 0.0) }
        listOf("tipogeneral", "tipoticket", "sector", "validezticket", "comercio").forEach { k -> f[k]?.let { t.add(k, find(k, it)) } }
        listOf("isFromComercio", "isVerified").forEach { k -> f[k]?.let { t.addProperty(k, it == "1" || it == "true") } }
        f["fechacompra"]?.let { t.addProperty("fechacompra", runCatching { LocalDate.parse(it, DAY).atStartOfDay().format(FMT) }.getOrNull()) }
        if (!t.has("fechaCreacion")) t.addProperty("fechaCreacion", now())
        t.addProperty("fechaModificacion", now())
        // Warned 10 days before the validity ends (the app shows the notification date + 10 days as the expiry)
        val days = (t["validezticket"] as? JsonObject)?.get("dias")?.asInt ?: 0
        val from = (t["fechacompra"] as? JsonPrimitive ?: t["fechaCreacion"]).asString
        t.addProperty("fechaaviso", if (days > 0) LocalDateTime.parse(from, FMT).plusDays(days - 10L).format(FMT) else null)
        return t
    }

    private fun removeTicket(id: String): Boolean {
        val t = tickets.remove(id) ?: return false
        t["upload"].asJsonArray.forEach { uploads.remove(it.asJsonObject["imagen"].asString.substringAfterLast('/')) }
        return true
    }

    private fun upload(parts: Map<String, Part>): Reply {
        val image = parts["imagen"]
        val ticketId = parts["ticket"]?.bytes?.toString(Charsets.UTF_8)
        val t = tickets[ticketId ?: ""] ?: return Reply(404, strings("_TICKET_NO_ENCONTRADO_"))
        if (image == null) return Reply(400, strings("_ERROR_VALIDACION_"))
        val imageId = (++lastId).toString()
        val name = imageId + "_" + (image.fileName ?: "imagen.jpg").replace(Regex("[^A-Za-z0-9._-]"), "_")
        uploads[name] = image
        val item = JsonObject().apply { addProperty("id", imageId); addProperty("imagen", "/phototicket/web/uploads/$name") }
        t["upload"].asJsonArray.add(item)
        return Reply(200, array(listOf(item)))
    }

    // Parts of a multipart/form-data body as OkHttp writes it (CRLF line ends, quoted names)
    private fun multipart(type: String, body: ByteArray): Map<String, Part> {
        val boundary = type.substringAfter("boundary=", "").trim('"').ifEmpty { return emptyMap() }
        return String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { raw ->
            val head = raw.substringBefore("\r\n\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to Part(
                Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                Regex("(?i)content-type:\\s*([^;\\r\\n]+)").find(head)?.groupValues?.get(1),
                raw.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            )
        }.toMap()
    }

    private fun places(api: String, q: Map<String, String>): Reply {
        val localities = data["localidades"].asJsonArray.map { it.asJsonObject }
        val establishments = data["establecimientos"].asJsonArray.map { it.asJsonObject }
        val out = JsonObject()
        // Answers come only from the catalogue's localidades and establecimientos. Reverse
        // geocoding gives at most one result, the catalogue locality nearest the point, where the
        // public service returns a list of addresses from most to least specific. A forward lookup
        // also gives at most one catalogue locality, where the public service geocodes any
        // address.
        val found: List<JsonObject> = when (api) {
            "place/autocomplete/json" -> {
                val cities = q["types"] == "(cities)"
                val near = q["location"]?.let(::latLng)
                val radius = q["radius"]?.toDoubleOrNull() ?: 10000.0
                ((if (cities) localities else establishments).filter {
                    // In the public autocomplete, location and radius only bias the predictions
                    // unless strictbounds is set. Here an establishment farther than radius metres
                    // from location is dropped, with 10000 metres when radius is missing. For
                    // "(cities)" the location is ignored altogether.
                    it["nombre"].asString.contains(q["input"].orEmpty(), true) && (cities || near == null || distance(near, it) <= radius)
                }).also { list ->
                    out.add("predictions", array(list.map { p ->
                        JsonObject().apply {
                            // Predictions carry only these fields, without the matched_substrings
                            // and terms that the public autocomplete also returns.
                            addProperty("description", describe(p))
                            addProperty("place_id", p["place_id"].asString)
                            add("structured_formatting", JsonObject().apply {
                                addProperty("main_text", p["nombre"].asString)
                                addProperty("secondary_text", describe(p).substringAfter(", "))
                            })
                            add("types", array(listOf(JsonPrimitive(if (cities) "locality" else "establishment"))))
                        }
                    }))
                }
            }
            "geocode/json" -> listOfNotNull(
                q["latlng"]?.let(::latLng)?.let { p -> localities.minByOrNull { distance(p, it) } }
                    ?: q["address"]?.let { a ->
                        localities.firstOrNull { a.equals(it["nombre"].asString, true) || a.equals(describe(it), true) }
                            ?: localities.firstOrNull { describe(it).contains(a, true) }
                    }
            ).also { list -> out.add("results", array(list.map { place(it) })) }
            "place/details/json" -> listOfNotNull((localities + establishments).firstOrNull { it["place_id"].asString == q["place_id"] })
                .onEach { out.add("result", place(it)) }
            else -> return Reply(404, strings("_NO_ENCONTRADO_"))
        }
        out.addProperty("status", if (found.isNotEmpty()) "OK" else if (api == "place/details/json") "NOT_FOUND" else "ZERO_RESULTS")
        return Reply(200, out)
    }

    /**
     * Results hold only place_id, name, formatted_address, geometry.location and, for entries with
     * a provincia, four address components. The public geocode and details responses carry more,
     * such as types and a viewport.
     */
    private fun place(p: JsonObject) = JsonObject().apply {
        addProperty("place_id", p["place_id"].asString)
        addProperty("name", p["nombre"].asString)
        addProperty("formatted_address", describe(p))
        if (p.has("provincia")) add("address_components", JsonArray().apply {
            add(component(p["nombre"].asString, "locality", "political"))
            add(component(p["provincia"].asString, "administrative_area_level_2", "political"))
            add(component(p["codigopostal"].asString, "postal_code"))
            add(component(p["pais"].asString, "country", "political"))
        })
        add("geometry", JsonObject().apply {
            add("location", JsonObject().apply { add("lat", p["lat"]); add("lng", p["lng"]) })
        })
    }

    private fun component(name: String, vararg types: String) = JsonObject().apply {
        addProperty("long_name", name)
        addProperty("short_name", name)
        add("types", array(types.map(::JsonPrimitive)))
    }

    private fun describe(p: JsonObject) = listOfNotNull(
        p["nombre"].asString, p["direccion"]?.asString, p["provincia"]?.asString?.takeIf { it != p["nombre"].asString }, p["pais"]?.asString
    ).joinToString(", ")

    private fun latLng(s: String) = s.split(",").mapNotNull { it.trim().toDoubleOrNull() }.takeIf { it.size == 2 }

    // Great-circle distance in metres
    private fun distance(a: List<Double>, p: JsonObject): Double {
        val r = Math.PI / 180
        val (lat1, lng1) = a
        val lat2 = p["lat"].asDouble
        val lng2 = p["lng"].asDouble
        val h = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
        return 2 * 6371000 * asin(sqrt(h))
    }

    private fun find(catalogue: String, id: String?): JsonElement =
        data[catalogue].asJsonArray.firstOrNull { it.asJsonObject["id"].asString == id } ?: JsonNull.INSTANCE

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach(::add) }

    private fun strings(vararg items: String) = array(items.map(::JsonPrimitive))

    private fun decode(s: String?): Map<String, String> = s.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    private fun now() = LocalDateTime.now().withNano(0).format(FMT)

    companion object {
        private val FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
        private val DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        private val CARD = java.util.Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAQAQAAAACOnESEAAAAFElEQVR42mPwiXKbsaXXMJNhcDAAJXk18Wn1jF0AAAAASUVORK5CYII=")
    }
}

fun main(args: Array<String>) {
    println(BackendServer(args.firstOrNull()?.toInt() ?: 8080).start().url)
}
