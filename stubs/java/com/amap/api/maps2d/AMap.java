// Stand-in for the AMap 2D map SDK: the map's listener types (the map itself draws nothing here, see MapView).
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.Marker;

public class AMap {

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
