/*
 * Exercises the settings area of MainActivity under Robolectric, with a signed-in user and the
 * rule's test server. The settings button of the tickets screen opens SettingsFragment, and each
 * test drives views by id. Results are read from toasts, dialogs, the fragment held in
 * R.id.container, started activities and stored preferences. Activity results for the gallery, the
 * camera, the permission request and biometric enrollment are fed back with receiveResult on the
 * intents the screen started. The helpers poll through waitUntil, because server outcomes arrive
 * after the click returns.
 */
package com.seltalio.phototicket.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.data.datasources.RemoteAuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.authentication.presentation.activities.AuthenticationActivity
import com.seltalio.phototicket.authentication.presentation.fragments.ChangePasswordFragment
import com.seltalio.phototicket.authentication.presentation.fragments.ChangePseudoFragment
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.main.presentation.fragments.MainContainerFragment
import com.seltalio.phototicket.privacy.presentation.activities.PrivacyPolicyActivity
import com.seltalio.phototicket.settings.presentation.fragments.CancellationFragment
import com.seltalio.phototicket.settings.presentation.fragments.InitialScreenFragment
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tutorial.presentation.AssistantFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = AppRule()

    /**
     * lateinit, so openSettings can tell whether a main screen is already open and reuse it; tests
     * that need a fresh one call openMain.
     */
    private lateinit var main: MainActivity
    private val email = "demo@phototicket.es"
    /**
     * The avatar file is named after the signed-in email inside filesDir; tests compare its bytes
     * with what the picker or the camera wrote.
     */
    private val avatar get() = File(rule.app.filesDir, "$email.png")

    private fun openMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    // Signed in, the settings button of the tickets screen opens the settings
    private fun openSettings() {
        // Signs in only on the first call; later calls reuse the same MainActivity, as the camera
        // test does after a refusal has returned it to the tickets screen.
        if (!::main.isInitialized) { rule.signIn(); openMain() }
        shadowOf(Looper.getMainLooper()).idle()
        click(R.id.settings)
        assertTrue(screen() is SettingsFragment)
        // The email field fills only once the user is loaded, so waiting for it keeps later steps
        // from reading a half-filled screen.
        rule.waitUntil { text(R.id.email) == email }
    }

    private fun screen(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.container)

    private fun click(id: Int) = main.findViewById<View>(id).performClick()

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun type(id: Int, text: String) = main.findViewById<EditText>(id).setText(text)

    private fun clickForMessage(id: Int): String {
        // Takes the toast count before the click, so the wait ends only on a new toast and not on
        // one left from an earlier step.
        val shown = ShadowToast.shownToastCount()
        click(id)
        rule.waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    // The dialog's buttons act through the main looper
    private fun accept() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * nextStartedActivityForResult consumes its entry, so each call returns the next launch, or
     * null when none is left.
     */
    private fun nextStarted() = shadowOf(main).nextStartedActivityForResult

    // The backend forgets the account (as after a deletion elsewhere)
    private fun deleteAccountOnBackend() = URL(rule.server.url + "phototicket/web/api/cuenta/notificarborrado/1").readText()

    /**
     * Reads the serialized user kept by authentication; a missing key reads back as an empty
     * string.
     */
    private fun storedUser() = rule.app.getSharedPreferences("com.seltalio.phototicket.authentication", Context.MODE_PRIVATE).getString("user", "")

    @Test
    fun settingsShowTheUserAndTakeTheAvatarFromTheGallery() {
        openSettings()
        assertEquals("Demo", text(R.id.name))
        assertEquals(ImageView.ScaleType.FIT_CENTER, main.findViewById<ImageView>(R.id.image).scaleType)
        click(R.id.image)
        // The camera test accepts without choosing, so the default entry leads to the camera;
        // position 1 picks the gallery instead.
        dialog().listView.performItemClick(null, 1, 1)
        accept()
        val picker = nextStarted()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val picture = File(rule.app.cacheDir, "foto.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // A file Uri comes back as the picked document; the screen copies its bytes into the
        // avatar file and switches the image to CENTER_CROP.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertArrayEquals(byteArrayOf(1, 2, 3), avatar.readBytes())
        assertEquals(ImageView.ScaleType.CENTER_CROP, main.findViewById<ImageView>(R.id.image).scaleType)
    }

    private fun answerCameraPermission(result: Int) {
        // The permission request is launched for a result; answering it with these name and result
        // extras delivers the grant or the denial to the screen's callback.
        val request = nextStarted().intent
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.CAMERA))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
    }

    @Test
    fun theCameraTakesTheAvatarOnceItsPermissionIsGranted() {
        openSettings()
        click(R.id.image)
        accept()
        answerCameraPermission(PackageManager.PERMISSION_DENIED)
        // A denial shows a toast and leaves settings for the tickets screen, so openSettings is
        // called again for the second attempt.
        assertEquals(main.getString(R.string.no_camera_permission_granted), ShadowToast.getTextOfLatestToast())
        assertTrue(screen() is MainContainerFragment)

        openSettings()
        click(R.id.image)
        accept()
        // Granting in the shadow application makes later permission checks succeed, not only the
        // returned result.
        shadowOf(rule.app).grantPermissions(Manifest.permission.CAMERA)
        answerCameraPermission(PackageManager.PERMISSION_GRANTED)
        val camera = nextStarted()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera intent carries the Uri to write into; the test writes two bytes there as a
        // camera would, and null result data is enough because the screen reads that Uri.
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        rule.app.contentResolver.openOutputStream(output)!!.use { it.write(byteArrayOf(4, 5)) }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertArrayEquals(byteArrayOf(4, 5), avatar.readBytes())
        assertEquals(ImageView.ScaleType.CENTER_CROP, main.findViewById<ImageView>(R.id.image).scaleType)
    }

    @Test
    fun theBiometricSwitchStoresTheChoice() {
        // The shadow manager controls what the biometric checks report; NONE_ENROLLED first sends
        // a click on the switch to enrollment.
        val biometrics = Shadow.extract<ShadowBiometricManager>(rule.app.getSystemService(BiometricManager::class.java))
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        openSettings()
        val switch = main.findViewById<CompoundButton>(R.id.biometric_access)
        assertEquals(View.VISIBLE, switch.visibility)
        // Nothing enrolled: the switch opens the enrollment, and goes back off when it is cancelled
        switch.performClick()
        val enrollment = nextStarted()
        assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, enrollment.intent.action)
        // A cancelled enrollment must leave the switch off.
        shadowOf(main).receiveResult(enrollment.intent, Activity.RESULT_CANCELED, null)
        assertFalse(switch.isChecked)
        biometrics.setAuthenticatorType(0)
        // With authentication now reported as possible, a click stores true under "biometric
        // access" in the settings preferences.
        biometrics.setCanAuthenticate(true)
        switch.performClick()
        assertTrue(rule.app.getSharedPreferences("com.seltalio.phototicket.settings", Context.MODE_PRIVATE).getBoolean("biometric access", false))
    }

    @Test
    fun theRowsOpenTheOtherSettingsScreens() {
        openSettings()
        // For each of the four rows, a click must show its fragment in the container, and
        // left_action must bring SettingsFragment back.
        listOf(R.id.change_password to ChangePasswordFragment::class.java, R.id.change_pseudo to ChangePseudoFragment::class.java,
            R.id.initial_screen to InitialScreenFragment::class.java, R.id.cancelation to CancellationFragment::class.java).forEach { (row, target) ->
            click(row)
            assertEquals(target, screen()!!.javaClass)
            click(R.id.left_action)
            assertTrue(screen() is SettingsFragment)
        }
        click(R.id.policy)
        val policy = shadowOf(main).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, policy.component!!.className)
        // Built from the intent that settings started, the policy screen has no accept button,
        // unlike the sign-up flow; left_action on main then returns to the tickets screen.
        val shown = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, policy).setup().get()
        assertNull(shown.findViewById<View>(R.id.accept))
        click(R.id.left_action)
        assertTrue(screen() is MainContainerFragment)
    }

    @Test
    fun changePasswordUpdatesItOnTheBackend() {
        openSettings()
        click(R.id.change_password)
        type(R.id.current_password, "Demo1234")
        type(R.id.new_password, "Nueva1234")
        type(R.id.repeat_new_password, "Nueva12")
        // A repeated password that does not match keeps send disabled.
        assertFalse(main.findViewById<View>(R.id.send).isEnabled)
        type(R.id.repeat_new_password, "Nueva1234")
        assertEquals(main.getString(R.string.password_updated), clickForMessage(R.id.send))
        assertTrue(screen() is SettingsFragment)
        // The stored user record must not hold the new password as plain text.
        assertFalse(storedUser()!!.contains("Nueva1234"))
        // Signing in with the new password shows that the server took it.
        assertEquals(email, rule.signIn(password = "Nueva1234").email)

        // A wrong current password changes nothing
        click(R.id.change_password)
        type(R.id.current_password, "Demo1234")
        type(R.id.new_password, "Otra12345")
        type(R.id.repeat_new_password, "Otra12345")
        assertEquals(main.getString(R.string.wrong_user_or_password), clickForMessage(R.id.send))
        // The previous new password still signs in, so the refused change left it in place.
        assertEquals(email, rule.signIn(password = "Nueva1234").email)
        type(R.id.current_password, "Nueva1234")
        // With the server stopped, a correct form gets the network error message instead of the
        // wrong-password one.
        rule.server.stop()
        assertEquals(main.getString(R.string.password_not_updated_error), clickForMessage(R.id.send))
    }

    @Test
    fun changePseudoRenamesTheUser() {
        openSettings()
        click(R.id.change_pseudo)
        type(R.id.current_pseudo, "Demetrio")
        assertEquals(main.getString(R.string.pseudo_updated), clickForMessage(R.id.send))
        // The new name shows only after the screen returns to settings and reloads the user, hence
        // the wait on both.
        rule.waitUntil { screen() is SettingsFragment && text(R.id.name) == "Demetrio" }

        click(R.id.change_pseudo)
        type(R.id.current_pseudo, "Otro")
        // Once the server has dropped the account, a rename fails with its own message.
        deleteAccountOnBackend()
        assertEquals(main.getString(R.string.pseudo_not_updated_error), clickForMessage(R.id.send))
    }

    @Test
    fun theInitialScreenChosenIsTheTabMainOpens() {
        openSettings()
        click(R.id.initial_screen)
        // Camera is the preselected choice; after eco_ticket is picked, a rebuilt MainActivity
        // opens its pager at index 2.
        assertTrue(main.findViewById<android.widget.RadioButton>(R.id.camera).isChecked)
        click(R.id.eco_ticket)
        openMain()
        val container = screen() as MainContainerFragment
        assertEquals(2, container.requireView().findViewById<ViewPager2>(R.id.fragment_container).currentItem)
    }

    @Test
    fun closeSessionClearsTheUserAndTheDeviceTokenAndGoesToLogin() {
        // Registers a device token for user "1" first, so the test can see closing the session
        // clear it on the server.
        RemoteAuthenticationDataSource(HttpClient("https://backend.example/")).updateFirebaseToken("1", Token("dispositivo")) { }
        assertEquals("dispositivo", rule.server.deviceId(email))
        openSettings()
        click(R.id.close_session)
        accept()
        // Both the finish and the emptied device id on the server must happen; afterwards the
        // stored user reads back empty.
        rule.waitUntil { main.isFinishing && rule.server.deviceId(email) == "" }
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("", storedUser())
    }

    @Test
    fun withoutItsUserSettingsRefuseTheAvatarAndTheDeletionButStillCloseTheSession() {
        rule.signIn()
        openMain()
        shadowOf(Looper.getMainLooper()).idle()
        // Removing the stored user after main has opened makes loading it fail, while the settings
        // screen still opens.
        rule.app.getSharedPreferences("com.seltalio.phototicket.authentication", Context.MODE_PRIVATE).edit().remove("user").commit()
        val unloaded = main.getString(R.string.unable_to_load_user)
        click(R.id.settings)
        rule.waitUntil { ShadowToast.getTextOfLatestToast() == unloaded }
        shadowOf(rule.app).grantPermissions(Manifest.permission.CAMERA)
        click(R.id.image)
        accept()
        // Even with camera permission granted, no camera or permission activity starts without a
        // user.
        assertNull(nextStarted())
        click(R.id.cancelation)
        click(R.id.delete_acount)
        accept()
        // Account deletion is refused with the same message; closing the session still works and
        // opens login.
        assertEquals(unloaded, ShadowToast.getTextOfLatestToast())
        click(R.id.left_action)
        click(R.id.close_session)
        accept()
        rule.waitUntil { main.isFinishing }
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCancellationScreenDeletesTheAccountAndOffersSupport() {
        openSettings()
        click(R.id.cancelation)
        click(R.id.phone)
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).nextStartedActivity.action)
        click(R.id.email)
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The scheme-specific part of the mailto Uri is the support address string.
        assertEquals(main.getString(R.string.customer_support_email), mail.data!!.schemeSpecificPart)
        click(R.id.delete_acount)
        accept()
        rule.waitUntil { main.isFinishing }
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Null here, where closing the session leaves an empty string, tells deletion apart from
        // sign-out.
        assertNull(rule.server.deviceId(email))
    }

    @Test
    fun theAssistantOpensFromTheCancellationScreen() {
        openSettings()
        click(R.id.cancelation)
        click(R.id.tutorial)
        val assistant = screen() as AssistantFragment
        val pager = assistant.requireView().findViewById<ViewPager2>(R.id.fragment_container)
        // Seven pages; moving to the last one before accept brings back the cancellation screen.
        assertEquals(7, pager.adapter!!.itemCount)
        pager.currentItem = 6
        click(R.id.accept)
        assertTrue(screen() is CancellationFragment)
    }
}
