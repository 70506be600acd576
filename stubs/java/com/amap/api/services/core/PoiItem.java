// Stand-in for the AMap search SDK: one place of the POI data file stubs/poi.json.
package com.amap.api.services.core;

public class PoiItem {

    private String name;
    private String address;
    private double lat;
    private double lng;
    private String city;
    private String province;
    private String district;

    public String getTitle() {
        return name;
    }

    public String getSnippet() {
        return address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(lat, lng);
    }

    public String getCityName() {
        return city;
    }

    public String getProvinceName() {
        return province;
    }

    /** The district. */
    public String getAdName() {
        return district;
    }
}
