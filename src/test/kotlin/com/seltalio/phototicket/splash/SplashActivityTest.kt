/*
 * Runs SplashActivity as the launcher under Robolectric and checks where each start leads. It
 * shows the tutorial on a first launch, MainActivity for a saved user who keeps connected, a
 * biometric prompt first when biometric access is on, and the login screen otherwise. The shared
 * state is the "first_launch" and "biometric access" flags in the settings preferences plus the
 * user the rule signs in. start() moves the main looper past the splash delay, then waits for one
 * of the three outcomes.
 */
package com.seltalio.phototicket.splash

import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.domain.usecases.Login
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.authentication.presentation.activities.AuthenticationActivity
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.splash.presentation.activities.SplashActivity
import com.seltalio.phototicket.tutorial.presentation.TutorialFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule val rule = AppRule()

    private val settings get() = rule.app.getSharedPreferences("com.seltalio.phototicket.settings", Context.MODE_PRIVATE)

    // Starts the launcher activity and returns the activity it opens after its one-second wait
    private fun start(): Pair<SplashActivity, String?> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // 1100 ms passes the one-second wait with a margin, so the delayed navigation has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Ends on any outcome: the splash finishing after starting an activity, a fragment in its
        // container, or an open biometric prompt.
        rule.waitUntil { splash.isFinishing || splash.supportFragmentManager.findFragmentById(R.id.container) != null || ShadowBiometricPrompt.getCurrentPrompt() != null }
        // Null when nothing was started, as with the tutorial or a pending prompt; reading it
        // consumes the entry.
        return splash to shadowOf(splash).nextStartedActivity?.component?.className
    }

    /**
     * Sets whether the shadow manager reports that biometric authentication can succeed.
     */
    private fun biometrics(available: Boolean) =
        Shadow.extract<ShadowBiometricManager>(rule.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(available)

    @Test
    fun firstLaunchShowsTheTutorialWhoseAcceptOpensLogin() {
        val (splash, next) = start()
        val tutorial = splash.supportFragmentManager.findFragmentById(R.id.container) as TutorialFragment
        // On a first launch no activity starts; the tutorial is a fragment inside the splash.
        assertEquals(null, next)
        assertEquals(4, tutorial.requireView().findViewById<ViewPager2>(R.id.fragment_container).adapter!!.itemCount)
        // Compared as sets, because the pager's child fragments need not be in page order.
        assertEquals(listOf(R.string.tutorial1_title, R.string.tutorial2_title, R.string.tutorial3_title, R.string.tutorial4_title).map(splash::getString).toSet(),
            tutorial.childFragmentManager.fragments.map { it.requireView().findViewById<TextView>(R.id.title).text.toString() }.toSet())
        tutorial.requireView().findViewById<View>(R.id.accept).performClick()
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun savedUserWhoKeepsConnectedGoesToMain() {
        // first_launch false skips the tutorial, so the saved user decides the next screen.
        settings.edit().putBoolean("first_launch", false).commit()
        rule.signIn()
        assertEquals(MainActivity::class.java.name, start().second)
    }

    @Test
    fun enabledBiometricAccessAsksForItThenOpensMainOrLogin() {
        settings.edit().putBoolean("first_launch", false).putBoolean("biometric access", true).commit()
        rule.signIn()
        biometrics(true)
        val (splash, next) = start()
        // With biometric access on, nothing starts until the prompt answers.
        assertEquals(null, next)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // A second start meets the same prompt; a cancelled prompt shows the failure toast and
        // sends the user to login.
        val (again, _) = start()
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(rule.app.getString(R.string.biometric_access_failure), ShadowToast.getTextOfLatestToast())
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutAnActiveSavedUserWhoKeepsConnectedTheSplashOpensLogin() {
        settings.edit().putBoolean("first_launch", false).commit()
        // With no saved user, the splash opens login.
        assertEquals(AuthenticationActivity::class.java.name, start().second)
        var done = false
        // Neither a registration nor a login made with false as its last argument leaves a user
        // that the splash lets through.
        rule.app.di.direct.instance<UseCase<User, User>>(tag = "registerUser").execute(User(email = "nuevo@correo.es", password = "Nuevo1234")) { done = true }
        // execute calls back asynchronously, so the flag is polled.
        rule.waitUntil { done }
        assertEquals(AuthenticationActivity::class.java.name, start().second)
        done = false
        rule.app.di.direct.instance<UseCase<Login.Params, User>>(tag = "login").execute(Login.Params("demo@phototicket.es", "Demo1234", false)) { done = true }
        rule.waitUntil { done }
        assertEquals(AuthenticationActivity::class.java.name, start().second)
    }
}
