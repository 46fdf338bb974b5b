package com.seltalio.phototicket.media

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.media.presentation.activities.FullscreenImageActivity
import com.seltalio.phototicket.media.presentation.views.ScalableImageView
import org.junit.Assert.assertEquals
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
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(rule.app, FullscreenImageActivity::class.java).putExtra("url", Uri.fromFile(picture).toString())
        val viewer = Robolectric.buildActivity(FullscreenImageActivity::class.java, intent).setup().get()
        val image = viewer.findViewById<ScalableImageView>(R.id.image)
        rule.waitUntil { image.drawable != null }
        assertEquals(1f, viewer.window.attributes.screenBrightness)
        viewer.findViewById<View>(R.id.close).performClick()
        assertTrue(viewer.isFinishing)
    }
}
