/*
 * Flat record of one course's listing and order details, with Lombok-generated accessors and
 * equality over every field.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class CourseSetEntity {

    private long begin_date;
    private long end_date;
    private String course_id;
    private String course_name;
    /**
     * courseName is a separate field from course_name; setting one leaves the other unchanged.
     */
    private String courseName;
    private String cover_url;
    private int enrollment_num;
    private String org_name;
    private double price;
    private String school_name;

    private String orderId; //订单id
    private String course_type;
    private int max_students;
    private String orgId;
    private String status;
    private String orgName;

}
