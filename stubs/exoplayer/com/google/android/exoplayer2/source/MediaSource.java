/* Stand-in for ExoPlayer 2, which no registry here serves: a source of media that a player is prepared with. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
