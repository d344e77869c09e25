/* Stand-in for ExoPlayer 2, which no registry here serves: the HTTP data sources media is read through (it reads nothing). */
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
