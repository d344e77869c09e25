/* Stand-in for ExoPlayer 2, which no registry here serves: the view that holds a player and its controls (id exo_controller); it shows no video. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PlaybackControlView controller = new PlaybackControlView(context);
        controller.setId(R.id.exo_controller);
        addView(controller);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
