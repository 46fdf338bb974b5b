/*
 * Shows the camera screen: after the base activity loads its initial data, it asks for the camera
 * permission and, once granted, opens CameraFragment with a maximum image count read from the
 * launching intent. If the permission is refused, it shows a fading message and closes the current
 * fragment. Volume-down presses are re-sent as local broadcasts under KEY_EVENT_ACTION, with the
 * key code in KEY_EVENT_EXTRA.
 */
package com.seltalio.phototicket.camera.presentation.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.seltalio.phototicket.R
import com.seltalio.phototicket.camera.presentation.fragments.CameraFragment
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.santukis.cerbero.Permission

class CameraActivity : BaseActivity() {

    override fun getMainView() = R.layout.activity_main

    override fun loadInitialData() {
        super.loadInitialData()

        checkPermissionsAndLaunchCamera()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the volume-down press, so the system does not change the volume;
        // every other key goes to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val intent = Intent(KEY_EVENT_ACTION)
            intent.putExtra(KEY_EVENT_EXTRA, keyCode)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun checkPermissionsAndLaunchCamera() {
        permissionWizard.withPermissions(arrayOf(
            Permission(
                name = Manifest.permission.CAMERA,
                rationale = getString(R.string.camera_permission_request)
            )
        )).check({ launchFragment() }, {
            infoMessageView.showFadeMessage(getString(R.string.no_camera_permission_granted))
            navigator.closeCurrentFragment()
        })
    }

    private fun launchFragment() {
        navigator.openFragment(
            factory = ExtrasFragmentFactory(
                CameraFragment::class.java,
                extras = Bundle().apply {
                    // Falls back to 4 when the launching intent carries no MAX_IMAGES extra, and
                    // passes the value on under the same key.
                    putInt(MAX_IMAGES, intent.getIntExtra(MAX_IMAGES, 4))
                }
            )
        )
    }

    companion object {

        const val KEY_EVENT_ACTION = "key_event_action"
        const val KEY_EVENT_EXTRA = "key_event_extra"
        const val MAX_IMAGES = "max_images"
        const val CAPTURES = "captures"
    }
}
