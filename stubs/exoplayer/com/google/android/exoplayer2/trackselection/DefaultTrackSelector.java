/* Stand-in for ExoPlayer 2, which no registry here serves: the track selector a player is built with. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
