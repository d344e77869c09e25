/*
 * Runs the app's main screen: a navigation drawer, a fragment container, and a sliding-up panel
 * that holds an ExoPlayer view. Picking a Qisim goes through clickListener. It releases any
 * player, refreshInfo reloads the panel and the Film, and playScreenInit builds one concatenated
 * source from that Film's qisimlar before making a new player. The resume window, resume position
 * and autoplay flag are shared state: releasePlayer writes them, onSaveInstanceState and onCreate
 * carry them across recreation, and initExoPlayer reads them to seek. A fullscreen dialog borrows
 * the player view and gives it back to main_media_frame. One Realm instance, opened in onCreate
 * and closed in onDestroy, stores saved positions and download records.
 */
package quanezo.com.ewlatuyghur

import android.Manifest
import android.annotation.TargetApi
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DynamicConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.squareup.picasso.Picasso

import io.realm.Realm
import io.realm.RealmConfiguration

import java.io.File

class MainActivity : AppCompatActivity(), MainFragment.OnFragmentInteractionListener {
    /**
     * Current Film; refreshInfo reloads it from Realm by the qisim's film_id, and prepareMedia and
     * onTracksChanged index into its qisimlar.
     */
    private var filim: Film? = null
    /**
     * Current entry; set by clickListener and replaced in onTracksChanged when the player moves to
     * another window.
     */
    private var qisim: Qisim? = null
    lateinit var realm: Realm
    private var actionBarHeight: Float = 0f
    var isPlayscreenOpen: Boolean = false
    /**
     * Mirrors the player: true only once playWhenReady is set and the state is READY, false as
     * soon as playWhenReady is cleared; the play button toggles from it.
     */
    private var playing: Boolean = false
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var listener: Player.EventListener
    /**
     * Copied from playWhenReady in releasePlayer and applied to the next player, so a rebuilt
     * player keeps the play or pause choice.
     */
    private var shouldAutoPlay: Boolean = true
    /**
     * Window index into concatenatingMediaSource; C.INDEX_UNSET makes initExoPlayer start the
     * chosen qisim at its default position instead of seeking.
     */
    private var mResumeWindow: Int = 0
    private var mResumePosition: Long = 0
    /**
     * Saved across recreation so playScreenInit moves the player back into the fullscreen dialog.
     */
    private var mExoPlayerFullscreen = false
    private lateinit var mFullScreenIcon: ImageView
    private lateinit var mFullScreenDialog: Dialog

    private lateinit var mFullScreenButton: FrameLayout
    lateinit var mExoPlayerView: PlayerView
    private lateinit var mVideoSource: MediaSource
    /**
     * Holds one child per qisimlar item in list order, so window index i is qisimlar[i];
     * onTracksChanged and initExoPlayer rely on that match.
     */
    private lateinit var concatenatingMediaSource: DynamicConcatenatingMediaSource

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch in onCreate.
     */
    private val STATE_RESUME_WINDOW = "resumeWindow"
    private val STATE_RESUME_POSITION = "resumePosition"
    private val STATE_PLAYER_FULLSCREEN = "playerFullscreen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        actionBarHeight = actionBarSize

        mDrawerLayout = findViewById(R.id.drawer_layout)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeButtonEnabled(true)
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp)
        }
        // Only a first launch adds MainFragment; after recreation the fragment manager restores
        // the one added earlier.
        if (savedInstanceState == null) {
            addMainFragment()
        } else {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW)
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION)
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN)
        }
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {

            }

            // Collapsing the panel shows the mini player bar and asks for sensor portrait;
            // expanding has no action.
            override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    val playerBar = findViewById<CardView>(R.id.player_bar)
                    playerBar.visibility = View.VISIBLE
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {

                }
            }
        })

        // Realm.init has to run before the configuration is built and getInstance is called.
        Realm.init(this)
        // deleteRealmIfMigrationNeeded drops the whole "quanezo.data" file on any schema change,
        // including saved positions and downloads.
        val config = RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .name("quanezo.data")
                .build()
        realm = Realm.getInstance(config)
        val playerBar = findViewById<CardView>(R.id.player_bar)
        // The bar and panel stay hidden until clickListener picks a qisim.
        playerBar.visibility = View.GONE
        val slidingLayout = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        listener = object : Player.EventListener {
            // Maps the player's current window back to its qisimlar entry, e.g. window 2 gives
            // qisimlar[2]; filim and its list must be non-null or the !! throws. The panel is
            // refreshed only when that entry differs from qisim.
            override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
                var current : Qisim
                filim!!.qisimlar!!.also {
                    current = it.get(mExoPlayerView.player.currentWindowIndex)
                }
                if (current != qisim) {
                    qisim = current
                    refreshInfo()
                }
            }

            override fun onLoadingChanged(b: Boolean) {

            }

            // With playWhenReady true but the state BUFFERING or IDLE, neither branch runs, so the
            // icon and playing keep their old values.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // media actually playing
                    playing = true
                    findViewById<ImageButton>(R.id.button_play).setImageResource(R.drawable.ic_pause_black_24dp)
                } else if (!playWhenReady) {
                    playing = false
                    findViewById<ImageButton>(R.id.button_play).setImageResource(R.drawable.ic_play_arrow_black_24dp)
                    // paused
                }
            }

            override fun onRepeatModeChanged(i: Int) {

            }

            override fun onPlayerError(error: ExoPlaybackException?) {}

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
            }

        }
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(
                object : NavigationView.OnNavigationItemSelectedListener {
                    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                        // Every branch returns true, so the item always counts as handled.
                        when (menuItem.getItemId()) {
                            R.id.downloads -> {
                                // Shows a fixed message with left-aligned text in the
                                // alkatip_basma font, then closes the drawer.
                                Snackbar.make(findViewById(R.id.nav_view), "\u06be\u06c6\u062c\u062c\u06d5\u062a \u0633\u0627\u0642\u0644\u0649\u0646\u0649\u062f\u0649\u063a\u0627\u0646 \u0626\u0648\u0631\u06c7\u0646\u0646\u0649 \u062a\u0648\u063a\u0631\u0627 \u0628\u06d0\u0643\u0649\u062a\u0649\u06ad", Snackbar.LENGTH_LONG)
                                        .apply {
                                            view.run{
                                                findViewById<TextView>(R.id.snackbar_text).textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                                                findViewById<TextView>(R.id.snackbar_text).typeface = ResourcesCompat.getFont(context, R.font.alkatip_basma)
                                            } ; show()
                                        }
                                mDrawerLayout.closeDrawer(GravityCompat.END)
                            }

                            // Sends the Play Store link for this package through ACTION_SEND;
                            // unlike the other branches it leaves the drawer open.
                            R.id.share -> {
                                val intent = Intent()
                                intent.action = Intent.ACTION_SEND
                                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
                                intent.type = "text/plain"
                                startActivity(intent)
                            }

                            else -> {
                                mDrawerLayout.closeDrawer(GravityCompat.END)
                            }
                        }

                        return true
                    }
                }
        )
    }


    /**
     * Saves the values that releasePlayer last recorded; onPause calls releasePlayer, and that is
     * what refreshes them.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.run { putInt(STATE_RESUME_WINDOW, mResumeWindow) }
        outState?.run { putLong(STATE_RESUME_POSITION, mResumePosition) }
        outState?.run { putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen) }
        super.onSaveInstanceState(outState)
    }

    override fun onFragmentInteraction(uri: Uri) {

    }

    override fun onAttachFragment(fragment: android.support.v4.app.Fragment) {
        super.onAttachFragment(fragment)
        if (fragment.tag == "main") {
            var mainFragment = fragment as MainFragment
        }
    }

    /**
     * The drawer opens at GravityCompat.END, the same edge the closeDrawer calls use.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Open the navigation drawer when the home icon is selected from the toolbar.
                mDrawerLayout.openDrawer(GravityCompat.END)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * A null pos does nothing. Otherwise it upserts a QisimStatus keyed by the current qisim's id,
     * replacing any earlier position; qisim must be set.
     */
    fun savePos(pos: Long?) {
        pos?.let {
            realm.beginTransaction()
            val qrStat = QisimStatus().apply {
                id = qisim?.id!!
                resumePosition = pos
            }
            realm.insertOrUpdate(qrStat)
            realm.commitTransaction()
        }
    }

    /**
     * Upserts a Downloads row keyed by the DownloadManager id; url is written only for a pending
     * record (done false).
     */
    fun saveDownload(id: Long, url: String?, done: Boolean) {
        realm.beginTransaction()
        val download = Downloads()
        download.id = id
        if (!done)
            download.url = url
        download.isDone = done
        realm.insertOrUpdate(download)
        realm.commitTransaction()
    }

    /**
     * Adds the fragment only when the layout has fragment_container; the "main" tag is the one
     * onAttachFragment checks.
     */
    fun addMainFragment() {
        if (findViewById<View>(R.id.fragment_container) != null) {
            // Create a new Fragment to be placed in the activity layout
            val mainFragment = MainFragment()

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            mainFragment.arguments = intent.extras

            // Add the fragment to the 'fragment_container' FrameLayout
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mainFragment, "main").commit()
        }
    }

    // Applies the given margins (in dp) to this view, where it has margin layout params
    fun View.margin(left: Float? = null, top: Float? = null, right: Float? = null, bottom: Float? = null) = layoutParams<ViewGroup.MarginLayoutParams> {
        // Each non-null argument is converted from dp, e.g. top = 8f at density 2.0 sets topMargin
        // 16 px; null arguments leave their margin unchanged.
        left?.run { leftMargin = this@margin.dpToPx(this) }
        top?.run { topMargin = this@margin.dpToPx(this) }
        right?.run { rightMargin = this@margin.dpToPx(this) }
        bottom?.run { bottomMargin = this@margin.dpToPx(this) }
    }

    fun View.dpToPx(dp: Float): Int = context.dpToPx(dp)
    /**
     * applyDimension scales by display density and toInt truncates, e.g. 1.5 dp at density 1.5 is
     * 2.25 and becomes 2.
     */
    fun Context.dpToPx(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    /**
     * The reified T allows a runtime type check; block runs only when the view's params are a T,
     * and otherwise nothing happens.
     */
    private inline fun <reified T : ViewGroup.LayoutParams> View.layoutParams(block: T.() -> Unit) {
        if (layoutParams is T) block(layoutParams as T)
    }

    val actionBarSize: Float
        get() {
            val tv = TypedValue()
            // Gives the theme's action bar height in pixels, or 0f when the attribute does not
            // resolve.
            return if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics).toFloat() else 0f
        }

    /**
     * Needs concatenatingMediaSource from prepareMedia and an assigned mExoPlayerView;
     * playScreenInit calls prepareMedia first for that reason.
     */
    private fun initExoPlayer() {
        // 1. Create a default TrackSelector
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        // 2. Create the player
        val player = ExoPlayerFactory.newSimpleInstance(this@MainActivity,
                DefaultRenderersFactory(this@MainActivity, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER), trackSelector)

        // The listener is added before prepare so the first onTracksChanged is seen.
        player.addListener(listener)
        player.prepare(concatenatingMediaSource)
        mExoPlayerView.player = player
        // Resumes where releasePlayer stopped, e.g. window 1 at 42000 ms; on a first start
        // mResumeWindow is 0, so it seeks to the start of the first window.
        if (mResumeWindow != C.INDEX_UNSET) {
            mExoPlayerView.player.seekTo(mResumeWindow, mResumePosition)
        } else {
            // A newly chosen episode (clickListener unsets the resume window) starts at its
            // default position.
            filim?.qisimlar?.indexOf(qisim)?.let { mExoPlayerView.player.seekToDefaultPosition(it) }
        }
        // The new player plays or pauses according to shouldAutoPlay, which starts out true.
        mExoPlayerView.player.playWhenReady = shouldAutoPlay
    }


    /**
     * Recreates the fullscreen dialog and rebinds its button on each call, then builds a new
     * source from the current filim.
     */
    private fun prepareMedia() {
        initFullscreenDialog()
        initFullscreenButton()
        val userAgent = Util.getUserAgent(this, applicationContext.applicationInfo.packageName)
        // Default timeouts; cross-protocol redirects are allowed, so an http URL may redirect to
        // https and back.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(
                userAgent,
                null /* listener */,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true /* allowCrossProtocolRedirects */
        )

        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(this, null,
                httpDataSourceFactory)
        // Produces Extractor instances for parsing the media data.
        val extractorsFactory = DefaultExtractorsFactory()


        // A new concatenated source on every call; if filim or its list is null the source stays
        // empty.
        concatenatingMediaSource = DynamicConcatenatingMediaSource()
        filim?.qisimlar?.forEach {
            var media: Uri = Uri.parse(it.url)
            // Each url goes through Uri.parse; mVideoSource ends up holding the last item's
            // source.
            mVideoSource = ExtractorMediaSource(media,
                    dataSourceFactory, extractorsFactory, null, null)
            concatenatingMediaSource.addMediaSource(mVideoSource)

        }
    }

    /**
     * The old player is always released, through releasePlayer while playing so the play intent is
     * kept. playScreenInit then builds a fresh player for the chosen episode, from its start.
     */
    fun clickListener(qisim: Qisim) {
        // Set first because refreshInfo and initExoPlayer both read it.
        this.qisim = qisim
        if (playing) {
            releasePlayer()
        } else {
            // Released directly when not playing, so the recorded position and shouldAutoPlay stay
            // as they were.
            mExoPlayerView.player?.release()
        }
        // Makes initExoPlayer take the seekToDefaultPosition branch at this qisim's index in
        // qisimlar.
        mResumeWindow = C.INDEX_UNSET

        val slidingLayout = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        slidingLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        findViewById<CardView>(R.id.player_bar).visibility = View.VISIBLE
        // Must come before playScreenInit, since it reloads filim and prepareMedia builds the
        // source from that filim's qisimlar.
        refreshInfo()
        isPlayscreenOpen = true
        playScreenInit()

    }

    /**
     * With a null qisim the title views get null text; if no Film matches film_id, filim becomes
     * null and so does the description.
     */
    fun refreshInfo() {
        // Picasso shows the placeholder until the qisim's pic loads into the player image.
        Picasso.get().load(qisim?.pic).placeholder(R.drawable.placeholder).into(findViewById<ImageView>(R.id.player_imageView))
        findViewById<TextView>(R.id.player_title).text = qisim?.title
        println(qisim?.title)
        findViewById<TextView>(R.id.title_textView).text = qisim?.title
        filim = realm.where(Film::class.java)
                .equalTo("id", qisim?.film_id).findFirst()
        findViewById<TextView>(R.id.intro_textView).text = filim?.description
    }

    /**
     * Runs from both onResume and clickListener, and each run builds a new source and player; the
     * view lookup happens only once.
     */
    fun playScreenInit() {
        if (!this::mExoPlayerView.isInitialized) {
            mExoPlayerView = findViewById(R.id.exo_player)
        }

        prepareMedia()
        initExoPlayer()
        // Restores fullscreen after recreation or resume, moving the view into the new dialog;
        // mExoPlayerFullscreen is already true here.
        if (mExoPlayerFullscreen) {
            (mExoPlayerView.parent as ViewGroup).removeView(mExoPlayerView)
            mFullScreenDialog.apply {
                addContentView(mExoPlayerView,
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT))
                mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_fullscreen_skrink))

                show()
            }
        }
    }


    /**
     * Tells the buttons apart by comparing v with each looked-up view.
     */
    fun buttonClick(v: View) {
        if (v == findViewById<ImageButton>(R.id.button_close)) {
            // Records the position first through releasePlayer, then hides the panel.
            releasePlayer()
            val slidingUp = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
            slidingUp.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
            isPlayscreenOpen = false
        } else if (v == findViewById<ImageButton>(R.id.button_play)) {
            with(mExoPlayerView) {
                // Flips playWhenReady; the listener then updates playing and the icon.
                player.playWhenReady = !playing
            }
        } else if (v == findViewById<Button>(R.id.button_download)) {
            // File name for writing downloaded file
            val filename = getFileNameFromUrl(qisim?.url!!)
            // Without WRITE_EXTERNAL_STORAGE the method returns, and nothing is enqueued.
            if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The permission is requested, also after a refusal, and nothing is enqueued until
                // a tap once it is granted.
                ActivityCompat.requestPermissions(this@MainActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                return
            }

            val sdCard = Environment.getExternalStorageDirectory()
            // Target is <external storage>/<filmId>_<qisimId>/<name>, e.g. film 3 and qisim 7 give
            // .../3_7/b.mp4; a null filim puts "null" in the folder name.
            val file = File(sdCard.absolutePath + "/" + filim?.id + '_' + qisim?.id, filename)
            val downloadManager: DownloadManager = this@MainActivity.
                    getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri: Uri?
            if (qisim != null) {
                uri = Uri.parse(qisim!!.url)
            } else
                uri = null
            val request = DownloadManager.Request(uri)
                    .setTitle(qisim?.title)
                    .setDescription("Downloading")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(file))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
            downloadManager.run {
                // The enqueue id becomes the Downloads key, stored as pending with its url.
                val id = enqueue(request)
                saveDownload(id, qisim?.url, false) // stored in Realm
            }
        }

    }

    /**
     * textAlignment needs API 17; the snackbar is styled like the drawer's, and the caller's f
     * runs before show.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun View.snack(message: String, length: Int = Snackbar.LENGTH_LONG, f: Snackbar.() -> Unit) {
        val snack = Snackbar.make(this, message, length)
        snack.view.run{
            findViewById<TextView>(R.id.snackbar_text).textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            findViewById<TextView>(R.id.snackbar_text).typeface = ResourcesCompat.getFont(this@snack.context, R.font.alkatip_basma)
        } ; snack.f()
        snack.show()
    }

    fun getFileNameFromUrl(url: String): String {
        return url.substring(url.lastIndexOf('/') + 1)
    }

    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume rebuilds the source and player; before any selection filim is null and the
        // source is empty.
        playScreenInit()
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
        }
    }

    /**
     * Releasing records window, position and autoplay; the dialog is dismissed but
     * mExoPlayerFullscreen stays set, so the next playScreenInit reopens it.
     */
    override fun onPause() {
        super.onPause()
        releasePlayer()
        if (this::mExoPlayerView.isInitialized) {
            mFullScreenDialog.dismiss()
        }
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
        }
    }

    override fun onStop() {
        super.onStop()
        // On SDK levels above M, stopping also calls releasePlayer.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        // Realm is closed last, after the player is released.
        realm.close()
    }

    private fun initFullscreenDialog() {

        // Pressing back in fullscreen restores portrait and reattaches the view before the default
        // back handling.
        mFullScreenDialog = object : Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                if (mExoPlayerFullscreen) {
                    // Rotate back to portrait when leaving fullscreen
                    this@MainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    closeFullscreenDialog()
                }
                super.onBackPressed()
            }
        }
    }

    private fun openFullscreenDialog() {
        (mExoPlayerView.parent as? ViewGroup)?.removeView(mExoPlayerView)
        mFullScreenDialog.apply {
            addContentView(mExoPlayerView,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT))
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_fullscreen_skrink))
            // The flag is set here so back presses and the button's toggle take the close path.
            mExoPlayerFullscreen = true

            show()
        }
    }

    private fun closeFullscreenDialog() {
        (mExoPlayerView.parent as? ViewGroup)?.removeView(mExoPlayerView)
        // Puts the view back into main_media_frame with default layout params.
        findViewById<FrameLayout>(R.id.main_media_frame).addView(mExoPlayerView)
        mExoPlayerFullscreen = false
        mFullScreenDialog.dismiss()
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand))
    }

    private fun initFullscreenButton() {
        // The fullscreen controls live inside the player's controller view, so they are looked up
        // there.
        mExoPlayerView.findViewById<PlaybackControlView>(R.id.exo_controller).run {
            mFullScreenIcon = findViewById<ImageView>(R.id.exo_fullscreen_icon)
            mFullScreenButton = findViewById<FrameLayout>(R.id.exo_fullscreen_button)
            mFullScreenButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Fullscreen asks for sensor landscape, leaving it asks for sensor portrait.
                    if (!mExoPlayerFullscreen) {
                        this@MainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        openFullscreenDialog()
                    } else {
                        this@MainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        closeFullscreenDialog()
                    }
                }

            })
        }
    }

    /**
     * Records the current window, position and play choice, then releases the player.
     */
    fun releasePlayer() {
        if (mExoPlayerView != null && mExoPlayerView.player != null) {
            val player = mExoPlayerView.player
            mResumeWindow = player.currentWindowIndex
            // A negative position is stored as 0, so the later seek never gets a negative value.
            mResumePosition = Math.max(0L, player.contentPosition)
            shouldAutoPlay = mExoPlayerView.player.playWhenReady
            mExoPlayerView.player.release()
        }
    }
}
