// Stand-in for the AMap 2D map SDK: map tiles come from outside hosts no run here may reach, so the map is a plain, empty view.
package com.amap.api.maps2d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
