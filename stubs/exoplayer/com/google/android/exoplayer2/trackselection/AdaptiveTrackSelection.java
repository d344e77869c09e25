/* Stand-in for ExoPlayer 2, which no registry here serves: the track selection a track selector is built with. */
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection {
    public static class Factory {
    }
}
