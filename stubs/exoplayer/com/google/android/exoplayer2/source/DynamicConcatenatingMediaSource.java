/* Stand-in for ExoPlayer 2, which no registry here serves: a playlist, one window per media source added, in order. */
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class DynamicConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> mediaSources = new ArrayList<>();

    public void addMediaSource(MediaSource mediaSource) {
        mediaSources.add(mediaSource);
    }

    public List<MediaSource> getMediaSources() {
        return mediaSources;
    }
}
