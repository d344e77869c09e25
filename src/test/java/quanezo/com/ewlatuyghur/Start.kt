package quanezo.com.ewlatuyghur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The start, run by the README's start command and kept out of the plain test run: does the
 * host's part as Android would, launches MainActivity through the manifest's launcher intent, runs
 * the main looper until the film list is shown (or a few seconds pass) and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        texts(launch().get().window.decorView).filter { it.isNotBlank() }.forEach { println(it) }
    }
}

/** Does the host's part (Picasso's provider; a touch screen's touch mode) and launches the app. */
fun launch(): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    val app = RuntimeEnvironment.getApplication()
    val controller = Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    controller.get().runUntil { findViewById<RecyclerView>(R.id.rw_parent).childCount > 0 }
    return controller
}

/** Runs the main looper and draws the window, as the device would, until done() holds or five seconds pass. */
fun MainActivity.runUntil(done: MainActivity.() -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        window.decorView.draw(frame)
    } while (!done() && System.currentTimeMillis() < end)
}

/** The texts of the TextViews on screen in view and below it. */
fun texts(view: View): List<String> = when {
    !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
