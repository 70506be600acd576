// Stand-in for the AMap 2D map SDK: a marked place on the map, with its title and snippet.
package com.amap.api.maps2d.model;

public class Marker {

    private String title;
    private String snippet;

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
