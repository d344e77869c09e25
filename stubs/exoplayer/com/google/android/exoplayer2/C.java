/* Stand-in for ExoPlayer 2, which no registry here serves: its constants that this app reads. */
package com.google.android.exoplayer2;

public final class C {
    public static final int INDEX_UNSET = -1;
}
