/*
 * Base for full-screen media viewers, where subclasses provide the layout, the media view, an
 * optional close view and how to display a URL. During setup the close view finishes the activity
 * and the status bar is hidden. When data loads, the intent's URL extra is passed to showMedia.
 * While the activity is started, window brightness is forced to full, and the earlier value is
 * restored in onStop.
 */
package com.seltalio.phototicket.media.presentation.activities

import android.content.res.Configuration
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.seltalio.phototicket.core.presentation.activities.BaseActivity

abstract class MediaActivity : BaseActivity() {

    abstract fun getCloseView() : View?

    abstract fun getMediaView() : View

    abstract fun showMedia(url: String?)

    companion object {
        // Callers put the media URL under this extra key; if the extra is missing, showMedia
        // receives null.
        const val URL_KEY = "url"
    }

    private var initialBrightness = 0f

    override fun initializeViewComponents() {
        super.initializeViewComponents()

        getCloseView()?.setOnClickListener {
            finish()
        }

        hideSystemUI()
    }

    override fun onStart() {
        super.onStart()
        changesBrightness(1f)
    }

    override fun onStop() {
        changesBrightness(initialBrightness)
        super.onStop()
    }

    private fun hideSystemUI() {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    override fun loadInitialData() {
        super.loadInitialData()

        showMedia(intent.getStringExtra(URL_KEY))
    }

    /**
     * The status bar is hidden again because a configuration change handled here could otherwise
     * leave it showing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        hideSystemUI()
    }

    // Remembers the current window brightness before applying the new one
    private fun changesBrightness(brightnessValue: Float) {
        // The value read here is the previous window brightness, so the onStart call saves the
        // pre-viewer value and the onStop call passes that saved value back.
        val layoutParams = window.attributes
        initialBrightness = layoutParams.screenBrightness
        layoutParams.screenBrightness = brightnessValue
        window.attributes = layoutParams
    }
}
