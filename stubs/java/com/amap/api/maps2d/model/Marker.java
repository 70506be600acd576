// Stand-in for the AMap 2D map SDK: a marked place on the map, with its title and snippet.
package com.amap.api.maps2d.model;

public class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The map draws nothing here (see MapView), so there is no info window to show. */
    public void showInfoWindow() {
    }
}
