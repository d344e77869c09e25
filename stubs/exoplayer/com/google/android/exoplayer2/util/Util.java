/* Stand-in for ExoPlayer 2, which no registry here serves: the device's SDK level and the user agent. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
