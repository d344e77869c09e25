/* Stand-in for ExoPlayer 2, which no registry here serves: a listener of data transfers. */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
