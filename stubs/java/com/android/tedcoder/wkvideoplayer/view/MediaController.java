// Stand-in for the tedcoder video player library: the player's control bar, of which the app uses the page types.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

    /** EXPAND: full-screen controls; SHRINK: the small ones. */
    public enum PageType {
        EXPAND, SHRINK
    }

    public MediaController(Context context) {
        super(context);
    }
}
