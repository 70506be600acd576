/*
 * Lombok data holder for one course entry, with ids, names, cover, enrollment count, price and
 * dates.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class OutSideCourseSetEntity {
    private long begin_date;
    private String course_id;
    private String courseName;
    private String cover_url;
    private int enrollment_num;
    private String orgName;
    private double price;
    private String school_name;
    /**
     * Lombok turns this capitalised field into getOrgId and setOrgId.
     */
    private int OrgId; //课程的所属学校的ID
    private long end_time; //课程结束的日期/时间戳
    private long end_date; //结束时间
}
