/*
 * Shows a list of films in one RecyclerView and, when a film is tapped, swaps in that film's
 * episodes. On creation it starts an asynchronous HTTP request for a JSON array of films. On the
 * main thread it replaces the contents of a Realm database with that array, then builds the list.
 * Both levels share the `rw_parent` RecyclerView, and `mainscreen` records which level is shown. A
 * back-key listener set in `onResume` collapses the host's sliding play panel first, and otherwise
 * returns from episodes to films.
 */
package quanezo.com.ewlatuyghur

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.leodroidcoder.genericadapter.BaseViewHolder
import com.leodroidcoder.genericadapter.GenericRecyclerViewAdapter
import com.leodroidcoder.genericadapter.OnRecyclerItemClickListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.squareup.picasso.Picasso

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults

import java.io.IOException

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_main.view.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

/**
 * Bundle keys shared by `newInstance` (writes) and `onCreate` (reads).
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MainFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class MainFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in `onAttach` and cleared in `onDetach`, so `onButtonPressed` does nothing while the
     * fragment is detached.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var result:RealmList<Qisim>? = null
    var detailScreen: Boolean = false
    /**
     * True while films are shown and false while one film's episodes are shown; the back-key
     * handler reads it to decide whether to rebuild the film list.
     */
    var mainscreen: Boolean = true


    /**
     * The fetch starts here, before any view exists; the list is built only later, when the
     * response is handled on the UI thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)

        }


        fetchJson()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * The host must implement the interaction interface; any other host makes attachment fail with
     * a RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }


    /**
     * The root view must be focusable and focused, or it will not receive the back key through the
     * listener below.
     */
    override fun onResume() {
        super.onResume()

        view?.let {
            it.isFocusableInTouchMode = true
        }
        view?.let {
            it.requestFocus()
        }
        view?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acting only on ACTION_UP makes one press of back trigger one step instead of
                    // reacting to both the down and up events.
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        val mainActivity = context as MainActivity
                        // The open play panel takes priority: the first back press only collapses
                        // it, and a later press leaves the episode list.
                        if (mainActivity.isPlayscreenOpen == true) {
                            val slidingLayout = mainActivity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                            mainActivity.isPlayscreenOpen = false
                            return true
                        }
                        // From the episode list, rebuilding the recycler restores the film list
                        // and consumes the key.
                        if (mainscreen != true) {
                            initRecycler()
                            return true

                        }
                    }
                }
                // Returning false leaves every other key, and back on the film list, to the
                // default handling.
                return false
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MainFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }


    /**
     * The request is queued on OkHttp's own thread, so this returns at once; results arrive in
     * `onResponse` or `onFailure`.
     */
    fun fetchJson() {

        // The server base comes from the `quanezo.server` system property, with a built-in address
        // as fallback, and the film path is appended.
        val url = System.getProperty("quanezo.server", "http://203.0.113.10:8000") + "/quanezo/filimler/"


        val request = Request.Builder().url(url).build()
        val client = OkHttpClient()

        client.newCall(request).enqueue(object : Callback {
            // This runs off the main thread, so parsing happens here and the database and UI work
            // is posted to the UI thread.
            override fun onResponse(call: Call?, response: Response?) {
                val body = response?.body()?.string()
                val jArray = try {
                    JSONArray(body)
                } catch (e: JSONException) {
                    println(e.toString())
                    return
                }

                activity?.runOnUiThread {

                    // `deleteRealmIfMigrationNeeded` means a change to the model schema wipes the
                    // local file instead of migrating it.
                    val config = RealmConfiguration.Builder()
                            .deleteRealmIfMigrationNeeded()
                            .name("quanezo.data")
                            .build()
                    // If the fragment is no longer attached to a MainActivity, nothing is stored
                    // and no list is built.
                    val mainActivity = context as? MainActivity ?: return@runOnUiThread
                    mainActivity.realm = Realm.getInstance(config)


                    // Clearing and inserting run in two separate commits, so the database is
                    // briefly empty between them. Every table is cleared, not only films.
                    mainActivity.realm.beginTransaction()
                    mainActivity.realm.deleteAll()
                    mainActivity.realm.commitTransaction()

                    mainActivity.realm.beginTransaction()


                    // Each element must be a JSON object; Realm maps its fields, including nested
                    // episode lists, onto a new Film.
                    for (i in 0..jArray.length()-1) {
                        val obj = jArray.getJSONObject(i)
                        mainActivity.realm.createObjectFromJson(Film::class.java, obj)
                    }

                    Log.i("debug", jArray.length().toString())

                    mainActivity.realm.commitTransaction()
                    // The list is built only after the commit, so it reads the freshly stored
                    // films.
                    initRecycler()


                }


            }

            // On a network error the failure is only printed, and no list is built from this
            // request.
            override fun onFailure(call: Call?, e: IOException?) {
                println(e.toString())
            }
        })


    }

    /**
     * Adapter for the film level, with one `parent_recycler` row per Film.
     */
    inner class InnerParentAdapter(
        context: Context,
        listener: OnRecyclerItemClickListener
    ) : GenericRecyclerViewAdapter<Film, OnRecyclerItemClickListener, InnerParentViewHolder>(
        context,
        listener
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerParentViewHolder {
            return InnerParentViewHolder(
                inflate(R.layout.parent_recycler, parent),
                listener
            )
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)

        }
    }


    /**
     * Film row holder. A click reports `adapterPosition`, which `initRecycler` uses as an index
     * into the same Realm results given to the adapter.
     */
    inner class InnerParentViewHolder(
        itemView: View,
        listener: OnRecyclerItemClickListener?
    ) :
        BaseViewHolder<Film, OnRecyclerItemClickListener>(itemView, listener) {

        private val textView: TextView = itemView.findViewById(R.id.textView)
        private val textViewInfo: TextView = itemView.findViewById(R.id.textViewInfo)
        private val filmImage: ImageView = itemView.findViewById(R.id.film_image)

        init {
            listener?.let {
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        it.onItemClick(adapterPosition)

                    }

                })

            }


        }

        /**
         * The thumbnail is the picture of the film's first episode. A film with no episodes passes
         * a null path, so only the placeholder is shown.
         */
        override fun onBind(item: Film) {
            textView?.apply {
                text = item.title
            }
            textViewInfo?.apply {
                text = item.description
            }
            val qisimlar = item.qisimlar
            Picasso.get()
                .load(qisimlar?.firstOrNull()?.pic)
                .placeholder(R.drawable.placeholder)

                .into(filmImage)

        }

    }

    /****************************Detail************************************************/

    inner class InnerDetailAdapter(
        context: Context,
        listener: OnRecyclerItemClickListener
    ) : GenericRecyclerViewAdapter<Qisim, OnRecyclerItemClickListener, InnerDetailViewHolder>(
        context,
        listener
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerDetailViewHolder {
            return InnerDetailViewHolder(
                inflate(R.layout.list_row, parent),
                listener
            )
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)

        }
    }


    /**
     * Episode row holder. Its click position indexes the episode list passed to
     * `InnerDetailAdapter`.
     */
    inner class InnerDetailViewHolder(
        itemView: View,
        listener: OnRecyclerItemClickListener?
    ) :
        BaseViewHolder<Qisim, OnRecyclerItemClickListener>(itemView, listener) {

        private val textView: TextView = itemView.findViewById(R.id.textViewTitle)
        private val textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
        private val filmImage: ImageView = itemView.findViewById(R.id.imageView)

        init {
            listener?.let {
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        it.onItemClick(adapterPosition)

                    }

                })

            }


        }

        override fun onBind(item: Qisim) {
            textView?.apply {

                text = item.title
            }
            // For an upload value shaped `dT12:30:45`, time is `12:30` (seconds dropped) and date
            // is `d`. A null value makes both parts the text "null".
            val time = item.uploaddate?.substringAfterLast("T")?.substringBeforeLast(":")
            val date = item.uploaddate?.substringBeforeLast("T")
            textViewDate?.apply {

                text = date+" "+time
            }

            Picasso.get()
                .load(item.pic)
                .placeholder(R.drawable.placeholder)

                .into(filmImage)

        }

    }

    /**
     * Needs both the view and `mainActivity.realm`, which `fetchJson` opens. It resets the layout
     * manager and the film adapter, and marks the film level as shown.
     */
    fun initRecycler() {

        val mainActivity = context as MainActivity
        val films: RealmResults<Film> = mainActivity.realm.where(Film::class.java).findAll()


        val adapter = InnerParentAdapter(
            context!!, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {


                    // `films` is the live result set captured by this listener, so positions map
                    // to the same rows the adapter shows.
                    Log.i("click", films.get(position)?.title)
                    detailScreen = true


                    // The tapped film's episodes are read here. They are captured for the nested
                    // click handler, which forwards the chosen Qisim to the activity.
                    val detailList = films.get(position)?.qisimlar

                    val adapter =
                        InnerDetailAdapter(context!!, object : OnRecyclerItemClickListener {
                            override fun onItemClick(position: Int) {

                                val mainActivity = context as MainActivity
                                val qisim = detailList!!.get(position)
                                mainActivity.clickListener(qisim!!)
                            }

                        })
                    adapter.setItems(detailList)
                    // The same RecyclerView is reused for episodes. Going back therefore has to
                    // rebuild the film adapter through `initRecycler` instead of popping a screen.
                    view!!.rw_parent.adapter = adapter


                    mainscreen = false


                }

            }
        )
        adapter.setItems(films)


        view!!.rw_parent.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
        view!!.rw_parent.adapter = adapter
        mainscreen = true



    }
}
