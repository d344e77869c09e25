/* Stand-in for ExoPlayer 2, which no registry here serves: the extractors media is parsed with (it parses nothing). */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
