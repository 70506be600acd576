/*
 * Holds one course listing as a Lombok data class with generated getters and setters: course
 * identity, cover, start date, enrollment, price, location as geo code plus string coordinates,
 * and offering school and organization.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class MoreCourseSetEntity {
    private long  begin_date;
    private String course_id;
    private String courseName;
    private String cover_url;
    private int enrollment_num;
    private String geo_code;
    private String latitude;
    private String longitude;
    private double price;
    private String school_name;
    private String orderId;
    private String course_type;
    private String max_student;
    private String org_id;
    private String orgName;
}
