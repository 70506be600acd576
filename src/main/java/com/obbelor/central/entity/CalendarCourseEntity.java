/*
 * Lombok @Data holder for one calendar course entry; course_id is a String and course_type an int.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class CalendarCourseEntity {
    private String address;
    private String class_end_time;
    private String class_start_time;
    private String courseName;
    private String course_id;
    private String school_name;
    private int course_type;
}
