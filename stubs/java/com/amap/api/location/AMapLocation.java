// Stand-in for the AMap location SDK: a location fix with its address; error code 0 means success.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNum;
    private final String cityCode;
    private final String address;

    AMapLocation(String provider, double lat, double lng, String country, String province, String city,
                 String district, String street, String streetNum, String cityCode, String address) {
        super(provider);
        setLatitude(lat);
        setLongitude(lng);
        setTime(System.currentTimeMillis());
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
        this.cityCode = cityCode;
        this.address = address;
    }

    public int getErrorCode() {
        // Always 0 in this stub, so no fix ever reports failure; the AMap SDK returns a nonzero
        // code when locating fails.
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getLocationDetail() {
        return "";
    }

    /** No GPS on this machine: no satellites. */
    public int getSatellites() {
        return 0;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }
}
