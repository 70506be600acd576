/*
 * Lombok @Data holder for one course session: name, date, start and end times, area, details and
 * school, all as strings.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class AltersCourseBean {
    private String course_name;
    private String class_date;
    private String classes_start_time;
    private String classes_end_time;
    private String area;
    private String classDetailinfo;
    private String school_name;
}
