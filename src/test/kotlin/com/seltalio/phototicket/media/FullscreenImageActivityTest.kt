/*
 * Opens FullscreenImageActivity on a file URL to a 640x480 PNG and waits for the image to load. A
 * horizontal drag must then leave the image unable to scroll sideways, and the window brightness
 * must be at full. Finally the close button must finish the activity.
 */
package com.seltalio.phototicket.media

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.media.presentation.activities.FullscreenImageActivity
import com.seltalio.phototicket.media.presentation.views.ScalableImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FullscreenImageActivityTest {
    @get:Rule val rule = AppRule()

    @Test
    fun showsTheImageOfItsUrlBrightUntilClosed() {
        val picture = File(rule.app.filesDir, "ticket.png")
        picture.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The activity reads the image location from the "url" extra as a string.
        val intent = Intent(rule.app, FullscreenImageActivity::class.java).putExtra("url", Uri.fromFile(picture).toString())
        val viewer = Robolectric.buildActivity(FullscreenImageActivity::class.java, intent).setup().get()
        val image = viewer.findViewById<ScalableImageView>(R.id.image)
        // The drawable is set only after the load completes, so the test polls for it.
        rule.waitUntil { image.drawable != null }
        // A photo larger than the screen fits its width, so a drag doesn't move it sideways
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150f, 100f, 0))
        assertFalse(image.canScrollHorizontally())
        // 1f is the top of the screenBrightness range, which runs from 0 to 1.
        assertEquals(1f, viewer.window.attributes.screenBrightness)
        viewer.findViewById<View>(R.id.close).performClick()
        assertTrue(viewer.isFinishing)
    }
}
