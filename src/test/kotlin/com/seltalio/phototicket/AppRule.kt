package com.seltalio.phototicket

import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import backend.BackendServer
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.domain.usecases.Login
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.core.presentation.application.EcoticketApplication
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.setStaticField

/** Test fixture: the backend replacement on a loopback port, pointed at by the app's setting. */
class AppRule : ExternalResource() {
    lateinit var server: BackendServer
    val app: EcoticketApplication get() = ApplicationProvider.getApplicationContext()
    /** What the app's callbacks threw on the main thread, which would stop the app on a device. */
    val crashes = ArrayList<Throwable>()
    /**
     * The handler found before the test is restored in after(), so later tests don't record into
     * this rule's crashes list.
     */
    private var handler: Thread.UncaughtExceptionHandler? = null

    override fun before() {
        // WorkManager outlives Robolectric's applications: drop a previous test's, this application starts its own on demand
        if (WorkManagerImpl.getInstance()?.applicationContext !== app)
            listOf("sDelegatedInstance", "sDefaultInstance").forEach { setStaticField(WorkManagerImpl::class.java, it, null) }
        // Save the current handler before replacing it.
        handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e; e.printStackTrace() }
        server = BackendServer().start()
        // This is set only after start, because the server's url is known only then.
        System.setProperty("phototicket.server", server.url)
        // FileProvider caches its roots statically: drop those of a previous test's data directory
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    override fun after() {
        // ExternalResource runs after() even when the test failed, so the server and the property
        // never carry over to the next test.
        server.stop()
        System.clearProperty("phototicket.server")
        Thread.currentThread().uncaughtExceptionHandler = handler
    }

    /** Runs the main looper until [done] holds: the app's use cases work on IO threads and call back on Main. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // done() is checked before every idle. Past the deadline (10 s by default) this throws
            // IllegalStateException. The sleep gives the IO threads time to post back.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Signs a user in through the app's login use case, as LoginFragment does (the demo user by default). */
    fun signIn(email: String = "demo@phototicket.es", password: String = "Demo1234"): User {
        var result: Response<User>? = null
        app.di.direct.instance<UseCase<Login.Params, User>>(tag = "login")
            .execute(Login.Params(email, password, true)) { result = it }
        waitUntil { result != null }
        // If the login answered with an error, the cast fails, so a failed sign-in stops the test
        // here.
        return (result as Response.Success).data
    }

    /** Creates a ticket of the demo user on the backend through its API (POST ticket/ form fields), with [images] PNGs uploaded; returns its id. */
    fun postTicket(vararg fields: Pair<String, String>, images: Int = 1): String {
        val service = HttpClient("https://backend.example/").ticketsService()
        // Pairs later in mapOf win, so a "usuario" passed in [fields] overrides the default.
        val id = service.createTicket(mapOf("usuario" to "1", *fields)).execute().body()!!.first().id
        repeat(images) {
            // Uploads are named ticket0.png, ticket1.png and so on, all with the same PNG bytes.
            val part = MultipartBody.Part.createFormData("imagen", "ticket$it.png", PNG.toRequestBody("image/png".toMediaType()))
            service.uploadImage(ticketId = id.toRequestBody(), image = part).execute()
        }
        return id
    }

    companion object {
        val PNG: ByteArray = java.util.Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAQAQAAAACOnESEAAAAFElEQVR42mPwiXKbsaXXMJNhcDAAJXk18Wn1jF0AAAAASUVORK5CYII=")
    }
}
