// Starts Phototicket the way its host does here: Robolectric creates EcoticketApplication and opens the
// manifest's launcher activity, with the backend replacement on 127.0.0.1 (mvn -B -q test -Pstart).
package example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.seltalio.phototicket.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * NATIVE graphics mode makes View.draw paint real pixels, so the PNG written below shows the
 * rendered screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = BackendServer().start()
        // The property is set before the activity is built, so app code that reads it from then on
        // uses the local server.
        System.setProperty("phototicket.server", server.url)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The cast assumes an AppCompatActivity, which supportFragmentManager needs. setup() takes
        // the activity through create, start and resume.
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<AppCompatActivity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Runs tasks posted on the main looper within two simulated seconds, so delayed startup
        // steps take place before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)
        // An activity started from this one is recorded but not launched, and it is printed after
        // the arrow.
        val next = shadowOf(activity).nextStartedActivity?.component?.shortClassName
        println("Screen: ${activity.javaClass.simpleName}" + (fragment?.let { " > ${it.javaClass.simpleName}" } ?: "") + (next?.let { " -> $it" } ?: ""))
        val root = activity.window.decorView
        // coerceAtLeast(1) stops createBitmap from rejecting a zero size when the view was never
        // laid out.
        val shot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png (${root.width}x${root.height}); backend at ${server.url}")
        server.stop()
    }
}
