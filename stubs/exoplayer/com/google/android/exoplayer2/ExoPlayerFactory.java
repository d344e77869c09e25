/* Stand-in for ExoPlayer 2, which no registry here serves: makes the stand-in player. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
            DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
