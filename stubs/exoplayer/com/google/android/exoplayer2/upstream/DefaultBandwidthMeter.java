/* Stand-in for ExoPlayer 2, which no registry here serves: the bandwidth meter (it measures nothing). */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
