/* Stand-in for ExoPlayer 2, which no registry here serves: a player's playback parameters. */
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
