/* Stand-in for ExoPlayer 2, which no registry here serves: the player's controls, inflated from the layout exo_playback_control_view. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class PlaybackControlView extends FrameLayout {
    public PlaybackControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
    }
}
