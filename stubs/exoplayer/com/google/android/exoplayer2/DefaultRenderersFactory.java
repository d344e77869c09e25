/* Stand-in for ExoPlayer 2, which no registry here serves: the renderers a player is built with (it renders nothing). */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
    }
}
