/*
 * Course summary that declares only private fields, with no methods, constructors or Lombok
 * annotations.
 */
package com.obbelor.central.entity;

public class OutSideSchoolCourseDetailBean {
    private String course_id;

    private String cover_url;

    private int enrollment_num;

    private String orgName;

    private double price;

    private long begin_date;

    private String school_name;

    private String courseName;
}
