/*
 * Serializable data holder for an organization's activity; Lombok's @Data generates its getters,
 * setters, equals, hashCode and toString, and the class has no logic of its own.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 机构活动
 */
@Data
public class OrgActivity implements Serializable {
    private int id;
    private String orgId;
    private String title;
    private String titleShort;
    private String content;
    /**
     * Starts as an empty string rather than null, as does act_img, so an unset image reads as
     * empty.
     */
    private String img="";
    private String url;
    private Long createTime;
    private int isFeedback;
    private String act_id;
    private String age_group;
    private int isTop;
    private int sign;
    private String act_img="";
    private String act_url;
    private String start_time;
    private String end_time;
    private String org_id;
    private String org_logo;
    private String org_name;
    private double maxPrice;
    private double minPrice;
    private String active_province;
    private String active_city;
    private String active_area;
    private String active_address;
    /**
     * Holds age groups as a list, separate from the single string in age_group.
     */
    private List<String> ageGroup;
}
