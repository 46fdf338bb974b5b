/*
 * Runs the settings screen: it loads the signed-in user into a header with name, email and profile
 * picture, and routes each settings row to another fragment or activity through the navigator. The
 * loaded user is kept in usuario, and its email names the internal file that holds the profile
 * picture, so picture capture waits until a user has loaded. A chooser dialog stores the picked
 * index in the settings view model, openSelectedSource launches the camera or a document picker,
 * and onActivityResult redisplays the picture. A biometric switch is shown, checked and saved from
 * the settings view model's availability result, and the user is sent to system enrollment when no
 * biometric is enrolled.
 */
package com.seltalio.phototicket.settings.presentation.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.biometric.BiometricManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.presentation.fragments.ChangePasswordFragment
import com.seltalio.phototicket.authentication.presentation.fragments.ChangePseudoFragment
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.CapturePictureActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenDocumentActivityFactory
import com.seltalio.phototicket.core.presentation.utils.buildUriFromFile
import com.seltalio.phototicket.core.presentation.utils.changeViewVisibility
import com.seltalio.phototicket.privacy.presentation.activities.PrivacyPolicyActivity
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.santukis.cerbero.Permission
import java.io.File

class SettingsFragment : BaseFragment() {

    /**
     * Obtained in initializeViewComponents and used only to sign out before the session is closed.
     */
    private lateinit var auth: FirebaseAuth

    /**
     * Assigned only in showUserData; reads that can run before a load finishes check isInitialized
     * first.
     */
    private lateinit var usuario: User

    /**
     * SELECT and CAPTURE serve both as chooser indexes and as request codes, paired crosswise:
     * chooser index SELECT (0) starts the camera under request code CAPTURE (1), and index CAPTURE
     * (1) starts the picker under request code SELECT (0).
     */
    companion object {
        const val SELECT = 0
        const val CAPTURE = 1
        const val REQUESTCODE_SECURITY_SETTINGS = 2

        const val CONFIGURE_BIOMETRIC_ACCESS = 674
    }

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        auth = FirebaseAuth.getInstance()

        // The nested lookups use safe calls, so a layout without the action bar or one of its
        // icons is skipped instead of failing.
        this.requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.apply {
            this.visibility = View.VISIBLE
        }
        this.requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.logo)?.apply {
            this.visibility = View.VISIBLE
        }

        // Sets the biometric switch's visibility, checked state and tint before any user
        // interaction.
        this.isBiometricAccessAvailable()
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        this.requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.apply {
            this.setOnClickListener {
                getNavigator().closeCurrentFragment()
            }
        }

        this.requireView().findViewById<ConstraintLayout>(R.id.change_password)?.apply {
            this.setOnClickListener {
                getNavigator().openFragment(DefaultFragmentFactory(ChangePasswordFragment::class.java))
            }
        }

        this.requireView().findViewById<ConstraintLayout>(R.id.change_pseudo)?.apply {
            this.setOnClickListener {
                getNavigator().openFragment(DefaultFragmentFactory(ChangePseudoFragment::class.java))
            }
        }

        this.requireView().findViewById<ConstraintLayout>(R.id.initial_screen)?.apply {
            this.setOnClickListener {
                getNavigator().openFragment(DefaultFragmentFactory(InitialScreenFragment::class.java))
            }
        }

        this.requireView().findViewById<ConstraintLayout>(R.id.policy)?.apply {
            this.setOnClickListener {
                getNavigator().openActivity(
                    ExtrasActivityFactory(
                        PrivacyPolicyActivity::class.java,
                        Intent().apply {
                            // The privacy activity receives the layout resource id to inflate
                            // through the "Layout" extra.
                            this.putExtra("Layout", R.layout.activity_show_privacy_policy)
                        }
                    )
                )
            }
        }

        this.requireView().findViewById<ConstraintLayout>(R.id.cancelation)?.apply {
            this.setOnClickListener {
                getNavigator().openFragment(DefaultFragmentFactory(CancellationFragment::class.java))
            }
        }

        this.requireView().findViewById<ConstraintLayout>(R.id.close_session)?.apply {
            this.setOnClickListener {
                this@SettingsFragment.showInfoMessageAndCloseSession()
            }
        }

        this.requireView().findViewById<ShapeableImageView>(R.id.image)?.apply {
            this.setOnClickListener {
                this@SettingsFragment.showInfoMessageAndCaptureImage()
            }
        }

        this.requireView().findViewById<SwitchMaterial>(R.id.biometric_access)?.apply {
            // Also fires when code sets isChecked to a different value, as in onActivityResult, so
            // programmatic changes go through updateBiometricAccessIfAvailable too.
            this.setOnCheckedChangeListener { _, isChecked ->
                this@SettingsFragment.updateBiometricAccessIfAvailable(isChecked)
            }
        }
    }

    override fun getMainView(): Int = R.layout.fragment_settings

    private fun showInfoMessageAndCloseSession() {
        this.getInfoMessageView()
            ?.withTitle(R.string.close_session)
            ?.withMessage(R.string.close_session_text)
            ?.showInteractiveDialog(
                {
                    // Firebase sign-out runs before the view model's closeSession is requested,
                    // both inside the dialog's confirm action.
                    if (!this::usuario.isInitialized || usuario.googleId != "") {
                        auth.signOut()
                    }
                    this@SettingsFragment.getAuthenticationViewModel()
                        ?.closeSession(SettingsFragmentShowInfoMessageAndCloseSessionClosure1x1(this@SettingsFragment))
                }
            )
    }

    private fun showInfoMessageAndCaptureImage() {
        this.getInfoMessageView()
            ?.withTitle(R.string.select_image_source)
            ?.withChoiceItems(R.array.image_sources)
            ?.showInteractiveDialog(
                {
                    // The confirm action reads the index that the selection callback below saved
                    // in the settings view model.
                    this.openSelectedSource()
                }, { which ->
                    this.getSettingsViewModel()?.apply {
                        this.selectedSource = which
                    }
                }
            )
    }

    private fun openSelectedSource() {
        // The picture file is named after the user's email, so without a loaded user nothing can
        // be launched; the choice is reset and the method returns.
        if (!this::usuario.isInitialized) {
            this.getInfoMessageView()?.showFadeMessage(this.getString(R.string.unable_to_load_user))
            this.getSettingsViewModel()?.selectedSource = SELECT
            return
        }

        // A null view model matches no branch, so nothing is launched and only the reset at the
        // end runs.
        when (this.getSettingsViewModel()?.selectedSource) {
            SELECT -> {
                when {
                    // With the camera permission already held the camera starts at once; otherwise
                    // the wizard asks, and the same launch runs when it is granted.
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED -> {
                        startActivityForResult(
                            CapturePictureActivityFactory(this@SettingsFragment.createImageFile()).getIntent(
                                requireContext()
                            ),
                            CAPTURE
                        )
                    }
                    else -> {
                        // If the camera permission is denied, a message is shown and the whole
                        // settings fragment is closed, not only the chooser.
                        this.permissionWizard
                            ?.withPermissions(
                                Permission(
                                    Manifest.permission.CAMERA,
                                    this.getString(R.string.camera_permission_user)
                                )
                            )?.check(
                                onPermissionGranted = {
                                    startActivityForResult(
                                        CapturePictureActivityFactory(this@SettingsFragment.createImageFile()).getIntent(
                                            requireContext()
                                        ),
                                        CAPTURE
                                    )
                                },
                                onPermissionDenied = {
                                    this@SettingsFragment.getInfoMessageView()
                                        ?.showFadeMessage(this.getString(R.string.no_camera_permission_granted))
                                    this@SettingsFragment.getNavigator().closeCurrentFragment()
                                }
                            )
                    }
                }
            }
            CAPTURE -> {
                startActivityForResult(
                    OpenDocumentActivityFactory("image/*").getIntent(requireContext()),
                    SELECT
                )
            }
        }

        // Always resets the choice, so the next dialog starts on the first option even if nothing
        // is picked before confirming.
        this.getSettingsViewModel()?.selectedSource = SELECT
    }

    private fun createImageFile(): Uri {
        // Same path that showUserImage reads; the camera writes straight to this Uri, which is why
        // a CAPTURE result only needs a redisplay.
        return File(requireContext().filesDir, "${usuario.email}.png").buildUriFromFile(requireContext())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Request code SELECT comes from the document picker; a result without a data Uri is
            // ignored, and the image is redisplayed in saveUserImage's callback.
            requestCode == SELECT && resultCode == Activity.RESULT_OK -> {
                data?.data?.let { uri ->
                    this.getAuthenticationViewModel()?.saveUserImage(uri, this@SettingsFragment.usuario) {
                        this@SettingsFragment.showUserImage()
                    }
                }
            }
            requestCode == CAPTURE && resultCode == Activity.RESULT_OK -> {
                this@SettingsFragment.showUserImage()
            }
            // Handled whatever the resultCode is, because backing out of the settings screen still
            // leaves a result to check.
            requestCode == CONFIGURE_BIOMETRIC_ACCESS || requestCode == REQUESTCODE_SECURITY_SETTINGS -> {
                // Whatever the settings screen answers, the switch stays on only if a biometric is now enrolled
                this@SettingsFragment.requireView().findViewById<SwitchMaterial>(R.id.biometric_access).isChecked =
                    this@SettingsFragment.getSettingsViewModel()?.isBiometricAccessAvailable() is Response.Success
                // Saves the switch state just set, so the stored preference follows enrollment and
                // not the user's earlier tap.
                this@SettingsFragment.getSettingsViewModel()?.updateBiometricAccess(this@SettingsFragment.requireView().findViewById<SwitchMaterial>(R.id.biometric_access).isChecked)
            }
            else ->
                super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Loads the user as soon as arguments are checked; onResume loads again so changes made in the
     * name or password screens show on return.
     */
    override fun checkArguments() {
        this.loadData()
    }

    override fun onResume() {
        super.onResume()

        this.loadData()
    }

    /**
     * Success fills the header and sets usuario; Error only shows a message, leaving usuario as it
     * was.
     */
    override fun loadData(shouldRefresh: Boolean) {
        this.getAuthenticationViewModel()?.loadUser { user ->
            when (user) {
                is Response.Success -> {
                    this@SettingsFragment.showUserData(user.data)
                }
                is Response.Error -> {
                    this@SettingsFragment.getInfoMessageView()?.showFadeMessage(this.getString(R.string.unable_to_load_user))
                }
            }
        }
    }

    private fun showUserData(user: User) {
        // Must run before showUserImage below, which builds its file path from usuario.email.
        usuario = user

        this.requireView().findViewById<AppCompatTextView>(R.id.name)?.apply {
            this.text = "${user.name}"
        }

        this.requireView().findViewById<AppCompatTextView>(R.id.email)?.apply {
            this.text = user.email
        }

        this.showUserImage()

        this.requireView().findViewById<AppCompatTextView>(R.id.version)?.apply {
            this.text = "Version: 2.1.7"
        }

        // The change-password row's visibility is decided by the closure built from the loaded
        // user.
        changeViewVisibility(
            arrayOf<View>(
                this.requireView().findViewById<ConstraintLayout>(R.id.change_password)
            ), SettingsFragmentShowUserDataClosure(
                user
            )
        )
    }

    private fun showUserImage() {
        File(requireContext().filesDir, "${usuario.email}.png").run {
            when {
                this.exists() -> {
                    this@SettingsFragment.requireView().findViewById<ShapeableImageView>(R.id.image)?.apply {
                        this.scaleType = ImageView.ScaleType.CENTER_CROP
                    }

                    this@SettingsFragment.requireView().findViewById<ShapeableImageView>(R.id.image)?.apply {
                        this.setImageDrawable(Drawable.createFromPath(this@run.absolutePath))
                    }
                }
                !this.exists() -> {
                    this@SettingsFragment.requireView().findViewById<ShapeableImageView>(R.id.image)?.apply {
                        this.scaleType = ImageView.ScaleType.FIT_CENTER
                    }

                    this@SettingsFragment.requireView().findViewById<ShapeableImageView>(R.id.image)?.apply {
                        this.setImageResource(R.drawable.logo_gris)
                    }
                }
            }
        }
    }

    private fun isBiometricAccessAvailable() {
        // The view model reports availability as a Response; an Error carries a BiometricManager
        // code as its message text, which is why the code below parses it with toIntOrNull.
        val biometricAccessEnabledResponse = this.getSettingsViewModel()?.isBiometricAccessAvailable()

        this.requireView().findViewById<SwitchMaterial>(R.id.biometric_access).apply {
            this.visibility = when {
                biometricAccessEnabledResponse is Response.Success -> View.VISIBLE
                // A device with biometric hardware but nothing enrolled still shows the switch, so
                // turning it on can lead to enrollment; any other error or a null response hides
                // it.
                biometricAccessEnabledResponse is Response.Error && biometricAccessEnabledResponse.error?.message?.toIntOrNull() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> View.VISIBLE
                else -> View.GONE
            }

            // Checked state comes from the stored preference, not from availability, and defaults
            // to false when the view model is missing.
            this.isChecked = this@SettingsFragment.getSettingsViewModel()?.isBiometricAccessEnabled() ?: false

            // The same list tints both track and thumb.
            this.trackTintList = this@SettingsFragment.getSwitchTrackColorStateList()
            this.thumbTintList = this@SettingsFragment.getSwitchTrackColorStateList()
        }
    }

    private fun updateBiometricAccessIfAvailable(isChecked: Boolean) {
        val biometricAccessAvailableResponse = this.getSettingsViewModel()?.isBiometricAccessAvailable()

        when {
            // Turning the switch off is always saved; turning it on is saved only when biometrics
            // are available.
            biometricAccessAvailableResponse is Response.Success || !isChecked -> {
                this@SettingsFragment.getSettingsViewModel()?.updateBiometricAccess(isChecked)
            }
            // A message that is not a number maps to -1, which manageResponseError treats like any
            // other non-enrollment error and hides the switch. A null response matches no branch,
            // so the switch stays as the user set it and nothing is saved.
            biometricAccessAvailableResponse is Response.Error -> {
                this@SettingsFragment.manageResponseError(
                    biometricAccessAvailableResponse.error?.message?.toIntOrNull() ?: -1
                )
            }
        }
    }

    private fun getSwitchTrackColorStateList(): ColorStateList {
        // Android takes the first state set that matches, so a disabled switch gets the first
        // color even when checked, a checked enabled switch gets the second, and the empty set
        // catches everything else.
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(Color.parseColor("#959595"), Color.parseColor("#BED53E"), Color.parseColor("#959595"))
        )
    }

    private fun manageResponseError(error: Int) {
        when(error) {
            // Only the not-enrolled code leads to enrollment; any other code hides the switch
            // because biometrics cannot be offered.
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> this.launchBiometricConfiguration()
            else -> this@SettingsFragment.requireView().findViewById<SwitchMaterial>(R.id.biometric_access).apply {
                this.visibility = View.GONE
            }
        }
    }

    private fun launchBiometricConfiguration() {
        // Settings.ACTION_BIOMETRIC_ENROLL exists from API 30 (Build.VERSION_CODES.R); older
        // devices get the general security settings screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startActivityForResult(
                Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    // Asks the enrollment screen to accept weak (class 2) biometrics as well as
                    // strong ones.
                    this.putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        BiometricManager.Authenticators.BIOMETRIC_WEAK
                    )
                },
                CONFIGURE_BIOMETRIC_ACCESS
            )
        }
        else {
            // Uses a separate request code, but onActivityResult handles both codes the same way.
            startActivityForResult(
                Intent(Settings.ACTION_SECURITY_SETTINGS),
                REQUESTCODE_SECURITY_SETTINGS
            )
        }
    }
}
