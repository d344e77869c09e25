/*
 * Robolectric tests that run MainActivity against a local back-end process. The process is started
 * once per class from stubs/backend with catalogue.json, and the quanezo.server system property
 * tells the app its address. Small extensions read views, compare drawables by resource id, and
 * tap or press back. Each of those is followed by a runUntil pass, so posted callbacks and redraws
 * land before the asserts. Most tests begin from launch(), which waits for the first rows, or from
 * playing(), which opens a film and its second episode. They cover the lists, network failures,
 * player controls, fullscreen, downloads, the drawer, lifecycle and Realm records.
 */
package quanezo.com.ewlatuyghur

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Environment
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        /**
         * Shared by all tests and killed in stopBackEnd after the last one.
         */
        private lateinit var backEnd: Process
        private lateinit var address: String

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            // Runs the back-end source file with the current JVM; port 0 lets it bind any free
            // port, and it rereads the catalogue file on every request.
            backEnd = ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/backend/Backend.java", "0", "stubs/backend/catalogue.json").start()
            // Blocks until the server prints its address, which it does only after start(), so no
            // test runs before it listens.
            address = backEnd.inputStream.bufferedReader().readLine()
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.destroy()
    }

    @Before
    fun pointAtBackEnd() {
        // Reset before every test because two tests point the property at other addresses and
        // leave it there.
        System.setProperty("quanezo.server", address)
    }

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.rw_parent)
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.panel() = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState
    private fun MainActivity.drawerOpen() = findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.END)
    /**
     * Robolectric records the resource a drawable was made from, so icons are checked by
     * R.drawable id rather than by pixels.
     */
    private fun ImageView.shows() = shadowOf(drawable).createdFromResId
    private fun MainActivity.fullscreenIcon() = mExoPlayerView.findViewById<ImageView>(R.id.exo_fullscreen_icon).shows()

    /**
     * runUntil { true } still makes one pass, since its loop tests done() after the body: 50 ms of
     * looper time and one draw.
     */
    private fun MainActivity.tap(view: View) {
        view.performClick()
        runUntil { true }
    }

    private fun MainActivity.tapRow(position: Int) = tap(list().findViewHolderForAdapterPosition(position)!!.itemView)

    /**
     * A down and then an up event, as a hardware key press delivers them, then one pass for posted
     * work.
     */
    private fun MainActivity.back() {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        runUntil { true }
    }

    /** Plays the second episode of the first film in the launched app. */
    private fun playing(controller: ActivityController<MainActivity> = launch()): MainActivity = controller.get().apply {
        // Row 0 of the film list opens its episodes; row 1 of that new list is the episode played.
        tapRow(0)
        tapRow(1)
        runUntil { panel() == PanelState.EXPANDED }
    }

    /**
     * Each film row shows its title, then its description, in catalogue order, and rows show the
     * placeholder picture.
     */
    @Test
    fun listsTheFilms() {
        val activity = launch().get()
        assertEquals(listOf("Film One", "The first film.", "Film Two", "The second film."), texts(activity.list()))
        val picture = activity.list().getChildAt(0).findViewById<ImageView>(R.id.film_image)
        assertEquals(R.drawable.placeholder, picture.shows())
        val noEpisodes = activity.list().findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(R.drawable.placeholder, noEpisodes.findViewById<ImageView>(R.id.film_image).shows())
    }

    /**
     * A refused connection and a 404 reply must both leave the list empty, without closing the
     * activity or throwing on any thread.
     */
    @Test
    fun backEndDownOrNotAnsweringFilmsLeavesAnEmptyList() {
        var crash: Throwable? = null
        // Exceptions on other threads do not fail a JUnit test by themselves, so they are caught
        // here and asserted on afterwards.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        for (server in listOf("http://127.0.0.1:1", "$address/none")) { // nothing listening; a 404 page
            System.setProperty("quanezo.server", server)
            // launch() waits its full five seconds for rows that never come, so each address costs
            // that long.
            val activity = launch().get()
            assertEquals(0, activity.list().childCount)
            assertFalse(activity.isFinishing)
        }
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertNull(crash)
    }

    /**
     * A reply that arrives after the fragment tagged main is removed must be dropped; the test
     * passes if idling the looper throws nothing.
     */
    @Test
    fun replyAfterTheListIsGoneIsDropped() = ServerSocket(0).use { server ->
        System.setProperty("quanezo.server", "http://127.0.0.1:${server.localPort}")
        // Built without launch(), which would wait for rows; setup() runs the lifecycle to
        // resumed, which sends the request.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // accept() blocks until the app connects; the reply is a minimal 200 whose body is a
        // two-byte empty JSON array, written without reading the request.
        server.accept().getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n[]".toByteArray())
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 5000
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10) // until the reply is posted
        // commitNow removes the fragment at once, so it is gone before the queued reply runs.
        activity.supportFragmentManager.run { beginTransaction().remove(findFragmentByTag("main")!!).commitNow() }
        looper.idle()
    }

    /**
     * Tapping row 0 replaces the film rows with that film's episodes, each showing its title, then
     * its upload date.
     */
    @Test
    fun tappingAFilmListsItsEpisodes() {
        val activity = launch().get()
        activity.tapRow(0)
        assertEquals(listOf("One, part 1", "2018-10-05 12:30", "One, part 2", "2018-10-12 18:45",
                "One, part 3", "2018-10-19 20:00"), texts(activity.list()))
    }

    /**
     * Playing an episode expands the panel and fills the player bar and info from the episode and
     * its film. It also starts playback.
     */
    @Test
    fun tappingAnEpisodePlaysItInTheFilmsPlaylist() {
        val activity = playing()
        assertEquals(PanelState.EXPANDED, activity.panel())
        assertEquals(View.VISIBLE, activity.findViewById<CardView>(R.id.player_bar).visibility)
        assertEquals("One, part 2", activity.text(R.id.player_title))
        assertEquals("One, part 2", activity.text(R.id.title_textView))
        assertEquals("The first film.", activity.text(R.id.intro_textView))
        // Window 1 is the tapped row, so the player holds the film's episodes as a playlist in
        // list order.
        assertEquals(1, activity.mExoPlayerView.player.currentWindowIndex)
        assertTrue(activity.mExoPlayerView.player.playWhenReady)
        assertEquals(R.drawable.ic_pause_black_24dp, activity.findViewById<ImageButton>(R.id.button_play).shows())
    }

    /**
     * The play button flips playWhenReady and its icon; each change reaches the screen through a
     * posted player event.
     */
    @Test
    fun playButtonTogglesPlayback() {
        val activity = playing()
        val button = activity.findViewById<ImageButton>(R.id.button_play)
        activity.tap(button)
        assertFalse(activity.mExoPlayerView.player.playWhenReady)
        assertEquals(R.drawable.ic_play_arrow_black_24dp, button.shows())
        activity.tap(button)
        assertTrue(activity.mExoPlayerView.player.playWhenReady)
        assertEquals(R.drawable.ic_pause_black_24dp, button.shows())

        // Another episode picked while paused plays, and the old player is released: it no longer drives the screen.
        activity.tap(button)
        val old = activity.mExoPlayerView.player
        activity.tapRow(2)
        // Posts a paused-state event from the old player; its listeners were cleared on release,
        // so the button must keep the pause icon.
        old.playWhenReady = false
        activity.runUntil { true }
        assertEquals("One, part 3", activity.text(R.id.player_title))
        assertEquals(R.drawable.ic_pause_black_24dp, button.shows())
    }

    @Test
    fun movingToAnotherEpisodeRefreshesTheInfo() {
        val activity = playing()
        // Window 2 differs from the current window 1, and only a window change makes the player
        // post onTracksChanged.
        activity.mExoPlayerView.player.seekToDefaultPosition(2)
        activity.runUntil { true }
        assertEquals("One, part 3", activity.text(R.id.player_title))
        assertEquals("One, part 3", activity.text(R.id.title_textView))
    }

    /**
     * Close hides the panel entirely, rather than collapsing it, and clears isPlayscreenOpen.
     */
    @Test
    fun closeHidesThePanel() {
        val activity = playing()
        activity.tap(activity.findViewById(R.id.button_close))
        activity.runUntil { panel() == PanelState.HIDDEN }
        assertEquals(PanelState.HIDDEN, activity.panel())
        assertFalse(activity.isPlayscreenOpen)
    }

    /**
     * Fullscreen moves the player view into a dialog in landscape. A second tap, or back in the
     * dialog, returns the view to main_media_frame in portrait.
     */
    @Test
    fun fullscreenButtonAndBackInTheDialog() {
        val activity = playing()
        val button = activity.findViewById<View>(R.id.exo_fullscreen_button)
        val frame = activity.findViewById<View>(R.id.main_media_frame)
        activity.tap(button)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertSame(dialog.window!!.decorView, activity.mExoPlayerView.rootView)
        assertEquals(R.drawable.ic_fullscreen_skrink, activity.fullscreenIcon())
        activity.tap(button)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.requestedOrientation)
        assertFalse(dialog.isShowing)
        assertSame(frame, activity.mExoPlayerView.parent)
        assertEquals(R.drawable.ic_fullscreen_expand, activity.fullscreenIcon())
        activity.tap(button)
        // Back pressed in the dialog goes to the dialog, not the activity, and must still return
        // the view.
        ShadowDialog.getLatestDialog().onBackPressed()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertSame(frame, activity.mExoPlayerView.parent)
    }

    /**
     * With storage refused before, a tap only asks for the permission. Once it is granted, a tap
     * records a Downloads row and enqueues a DownloadManager request for the same URL.
     */
    @Test
    fun downloadAsksForStorageAndRecordsTheRequest() {
        val activity = playing()
        val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(storage, true) // refused before
        activity.tap(activity.findViewById(R.id.button_download))
        assertEquals(listOf(storage), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(activity.realm.where(Downloads::class.java).findAll().isEmpty())
        shadowOf(activity.application).grantPermissions(storage)
        activity.tap(activity.findViewById(R.id.button_download))
        val download = activity.realm.where(Downloads::class.java).findAll().single()
        assertEquals("http://127.0.0.1:8000/media/1/part2.mp4", download.url)
        assertFalse(download.isDone)
        val manager = activity.getSystemService(DownloadManager::class.java)
        // The record's id is the id DownloadManager gave the request.
        val request = shadowOf(shadowOf(manager).getRequest(download.id))
        assertEquals(download.url, request.uri.toString())
        // The file goes to a folder under external storage, named by the URL's last path segment.
        assertEquals(Environment.getExternalStorageDirectory().absolutePath + "/1_12/part2.mp4", request.destination.path)
    }

    /**
     * The first back collapses the play screen and returns to portrait while the episodes stay
     * listed; the second goes back to the films without finishing.
     */
    @Test
    fun backCollapsesThePlayScreenThenLeavesTheEpisodes() {
        val activity = playing()
        activity.back()
        activity.runUntil { panel() == PanelState.COLLAPSED }
        assertEquals(PanelState.COLLAPSED, activity.panel())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.requestedOrientation)
        assertFalse(activity.isPlayscreenOpen)
        assertEquals("One, part 1", texts(activity.list())[0])
        activity.back()
        assertEquals("Film One", texts(activity.list())[0])
        assertFalse(activity.isFinishing)
    }

    /**
     * The toolbar's home button opens the drawer at the end edge. Share starts a plain-text send
     * intent, other items close the drawer, and downloads also shows a snackbar.
     */
    @Test
    fun drawerItems() {
        val activity = launch().get()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The home button is the toolbar's only ImageButton child; single() fails unless there is
        // exactly one.
        val home = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        activity.tap(home)
        activity.runUntil { drawerOpen() }
        assertTrue(activity.drawerOpen())

        menu.performIdentifierAction(R.id.share, 0)
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("text/plain", shared.type)
        assertEquals("https://play.google.com/store/apps/details?id=quanezo.com.ewlatuyghur",
                shared.getStringExtra(Intent.EXTRA_TEXT))

        // An added item with id 1 shows that an item other than share still closes the drawer.
        menu.add(0, 1, 0, "other")
        menu.performIdentifierAction(1, 0)
        activity.runUntil { !drawerOpen() }
        assertFalse(activity.drawerOpen())

        activity.tap(home)
        menu.performIdentifierAction(R.id.downloads, 0)
        activity.runUntil { !drawerOpen() }
        assertFalse(activity.drawerOpen())
        val snackbar = activity.findViewById<TextView>(R.id.snackbar_text)
        assertTrue(snackbar.text.isNotEmpty())
        assertSame(ResourcesCompat.getFont(activity, R.font.alkatip_basma), snackbar.typeface)
    }

    /**
     * Window and position survive pause and resume. They also survive recreate, along with the
     * fullscreen dialog.
     */
    @Test
    fun pauseAndRecreateKeepWindowPositionAndFullscreen() {
        val controller = launch()
        playing(controller).apply {
            mExoPlayerView.player.seekTo(1, 5000)
            controller.pause().resume()
            runUntil { true }
            assertEquals(5000, mExoPlayerView.player.contentPosition)
            tap(findViewById(R.id.exo_fullscreen_button))
        }
        // recreate() builds a new activity from saved state; its player must reopen at the same
        // window and position, inside the dialog.
        val activity = controller.recreate().get()
        activity.runUntil { true }
        assertEquals(1, activity.mExoPlayerView.player.currentWindowIndex)
        assertEquals(5000, activity.mExoPlayerView.player.contentPosition)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertSame(ShadowDialog.getLatestDialog().window!!.decorView, activity.mExoPlayerView.rootView)
    }

    /**
     * savePos and saveDownload write by primary key, so repeated saves leave a single record.
     */
    @Test
    fun savedPositionsAndDownloadsReplaceTheirRecordById() {
        val activity = playing()
        // A null position writes nothing.
        activity.savePos(null)
        assertTrue(activity.realm.where(QisimStatus::class.java).findAll().isEmpty())
        activity.savePos(1000)
        activity.savePos(2000)
        val status = activity.realm.where(QisimStatus::class.java).findAll().single()
        assertEquals(12, status.id)
        assertEquals(2000, status.resumePosition)

        activity.saveDownload(7, "http://127.0.0.1:8000/media/1/part1.mp4", false)
        // The second save with the same id replaces the first record rather than adding one.
        activity.saveDownload(7, "http://127.0.0.1:8000/media/1/part1.mp4", true)
        val download = activity.realm.where(Downloads::class.java).findAll().single()
        assertNull(download.url)
        assertTrue(download.isDone)
    }

    @Test
    fun fileNameIsWhatFollowsTheLastSlash() {
        // getFileNameFromUrl needs no lifecycle, so a bare MainActivity() is enough; a string with
        // no slash comes back whole.
        val activity = MainActivity()
        assertEquals("part1.mp4", activity.getFileNameFromUrl("http://127.0.0.1:8000/media/1/part1.mp4"))
        assertEquals("part1.mp4", activity.getFileNameFromUrl("part1.mp4"))
    }
}
