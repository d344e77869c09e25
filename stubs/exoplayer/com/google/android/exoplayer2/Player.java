/* Stand-in for ExoPlayer 2, which no registry here serves: the player as a PlayerView holds it, and the listener of its events. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(int windowIndex, long positionMs);

    void seekToDefaultPosition(int windowIndex);

    int getCurrentWindowIndex();

    long getContentPosition();

    void release();

    interface EventListener {
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(ExoPlaybackException error);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
