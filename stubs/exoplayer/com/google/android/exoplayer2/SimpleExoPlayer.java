/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a player that holds its playlist, current window,
 * position and playWhenReady, and tells its listeners of changes later on the main looper, never
 * inside the call, as the real player does. It fetches and decodes nothing.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.DynamicConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private List<MediaSource> playlist = new ArrayList<>();
    private int windowIndex;
    private long positionMs;
    private boolean playWhenReady;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        playlist = ((DynamicConcatenatingMediaSource) mediaSource).getMediaSources();
        if (!playlist.isEmpty()) {
            tell(listener -> listener.onTracksChanged(null, null));
        }
        tellState();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        tellState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        boolean windowChanged = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        if (windowChanged && !playlist.isEmpty()) {
            tell(listener -> listener.onTracksChanged(null, null));
        }
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, 0);
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getContentPosition() {
        return positionMs;
    }

    /** Later calls are harmless and no more events are told. */
    @Override
    public void release() {
        listeners.clear();
    }

    private void tellState() {
        boolean playWhenReady = this.playWhenReady;
        int state = playlist.isEmpty() ? STATE_ENDED : STATE_READY;
        tell(listener -> listener.onPlayerStateChanged(playWhenReady, state));
    }

    private void tell(Consumer<EventListener> event) {
        handler.post(() -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                event.accept(listener);
            }
        });
    }
}
