/*
 * Checks the rating prompt in two ways: through MainActivity, which shows the dialog when the
 * stored record already holds nineteen earlier attempts, and through the two use cases fetched by
 * tag from the Kodein container. The shared state is the JSON kept under "rating" in the settings
 * preferences. Each dialog button writes its state name there, and the second test edits that
 * record's lastAttempt to move time back.
 */
package com.seltalio.phototicket.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.settings.domain.model.RatingState
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class RatingTest {
    @get:Rule val rule = AppRule()

    /**
     * A getter, so each access reopens the preferences of the current test's application.
     */
    private val settings get() = rule.app.getSharedPreferences("com.seltalio.phototicket.settings", Context.MODE_PRIVATE)

    /**
     * Parses the record the app keeps under "rating"; the tests call it only after something has
     * written one.
     */
    private fun rating() = JSONObject(settings.getString("rating", "")!!)

    @Test
    fun theTicketsScreenAsksForARatingAndStoresRateLaterOrRefuse() {
        rule.signIn()
        // Each pair is a dialog button and the state name it must leave stored; the loop rewrites
        // the record each time, so every button meets a fresh dialog.
        listOf(DialogInterface.BUTTON_POSITIVE to "Rated", DialogInterface.BUTTON_NEUTRAL to "Delayed", DialogInterface.BUTTON_NEGATIVE to "Refused")
            .forEach { (button, state) ->
                // the nineteen earlier visits are behind
                settings.edit().putString("rating", JSONObject().put("attempts", 19).put("state", "None").toString()).commit()
                val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                assertEquals(main.getString(R.string.rating_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
                dialog.getButton(button).performClick()
                // Button handlers post to the main looper, so the looper is drained before the
                // stored state is read.
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(state, rating().getString("state"))
                // Only the positive button opens the store page, checked through the action and
                // the data string of the started intent.
                if (state == "Rated") assertEquals(Intent.ACTION_VIEW to main.getString(R.string.shop_url),
                    shadowOf(main).nextStartedActivity.let { it.action to it.dataString })
            }
    }

    @Test
    fun ratingIsAskedEveryTwentiethTimeTwoDaysAfterLaterAndNeverOnceRatedOrRefused() {
        val shouldShow = rule.app.di.direct.instance<UseCase<Unit, Unit>>(tag = "shouldShowRatingDialog")
        val update = rule.app.di.direct.instance<UseCase<RatingState, Unit>>(tag = "updateRatingState")
        // Each call counts as asked only when it returns Response.Success; the results keep their
        // call order.
        fun asked(times: Int) = (1..times).map { shouldShow.execute(Unit) is Response.Success }

        // From a fresh state, forty calls give true only at the 20th and the 40th.
        assertEquals(List(19) { false } + true + List(19) { false } + true, asked(40))
        update.execute(RatingState.Delayed)
        // Right after Delayed, the next calls do not ask, even though the count goes on.
        assertEquals(listOf(false, false), asked(2))
        // Uses the same pattern as the stored lastAttempt; three days back passes the wait after
        // Delayed, so the next call asks and the one after it does not.
        val threeDaysAgo = LocalDateTime.now().minusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))
        settings.edit().putString("rating", rating().put("lastAttempt", threeDaysAgo).toString()).commit()
        assertEquals(listOf(true, false), asked(2))
        // Once Rated or Refused is stored, forty more calls never ask.
        listOf(RatingState.Rated, RatingState.Refused).forEach {
            update.execute(it)
            assertEquals(List(40) { false }, asked(40))
        }
    }
}
