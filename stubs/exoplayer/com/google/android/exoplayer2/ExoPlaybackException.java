/* Stand-in for ExoPlayer 2, which no registry here serves: the error a player reports. */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
