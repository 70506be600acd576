/*
 * Lombok data holder grouping course, teacher, class-time and homework fields, plus integer type
 * and stat codes.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class WorkEntity {
    private String courseName;
    private int type;
    private String teacher_id;
    private String teacherName;
    private String teacher_img;
    private String content;
    private String course_id;
    /**
     * Time held as long; start and end as strings.
     */
    private long classes_time;
    private String classes_start_time;
    private String classes_end_time;
    private String homeWorkId;
    private String classes_tile;
    private String classHomework;
    private String course_time_id;
    private int stat;
}
