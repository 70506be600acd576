/*
 * Course summary with course, organization, teacher and school details, price, type and status
 * codes, begin date and class times; being Serializable, instances can be written with Java
 * serialization.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class CoursesMessage implements Serializable {
    private String courseName;
    private String course_id;
    private String cover_url;
    private String orgName;
    private String orgId;
    private double price;
    private String subtitle;
    private int course_type;
    private String status;
    private int state;
    private int orderType;
    private long begin_date;
    private int class_num;
    private String teacherName;
    private String schoolName;
    private String classes_start_time;
    private String classes_end_time;
    private String org_tel;
}
