/*
 * Serializable course summary; @Data generates accessors for all fields, including the
 * package-private org_img, orgId and create_time.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class RelativeCourses implements Serializable {
    private String course_id;
    private String orgName;
    private String courseName;
    private long begin_date;
    private int is_order;
    String org_img;
    String orgId;
    long create_time;
}
