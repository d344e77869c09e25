/* Stand-in for ExoPlayer 2, which no registry here serves: the selected tracks of the playing media. */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
