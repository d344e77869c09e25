/*
 * Stand-in for the output of kotlin-android-extensions (kotlinx.android.synthetic), which cannot
 * run here: the one accessor of layout fragment_main that MainFragment uses.
 */
package kotlinx.android.synthetic.main.fragment_main.view

import android.support.v7.widget.RecyclerView
import android.view.View
import quanezo.com.ewlatuyghur.R

val View.rw_parent: RecyclerView
    get() = findViewById(R.id.rw_parent)
