/* Stand-in for ExoPlayer 2, which no registry here serves: the data sources media is read through (it reads nothing). */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, TransferListener listener,
            DefaultHttpDataSourceFactory baseDataSourceFactory) {
    }
}
