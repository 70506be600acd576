/*
 * Serializable Lombok data holder for one campus, with its name, phone, address parts, coordinates
 * and a distance.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrgCampusInfo implements Serializable {
    private int id;
    private String campusName;
    private String tel;
    private String province;
    private String city;
    private String area;
    private String address;
    private String street;
    private double longitude;
    private double latitude;
    /**
     * Distance is stored as set, since nothing in this class computes it from the coordinates.
     */
    private double distance;
}
