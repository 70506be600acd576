/*
 * Flat holder for class-session and activity note details, with Lombok-generated accessors,
 * equals, hashCode and toString and a no-argument constructor.
 */
package com.obbelor.central.entity;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class ClassNoteEntity {

    /**
     * These fifteen fields start as empty strings, so a new instance returns "" rather than null
     * from their getters.
     */
    private String address = "";
    private String class_detailinfo = "";
    private String classes_end_time = "" ;
    private String classes_start_time = "";
    private String courseName = "";
    private String course_id = "";
    private String org_logo = "";
    private String school_name = "";
    private String time = "" ;
    private String class_date = "";
    private String signInfo = "";
    private String teacher_avatar = "";
    private String teacher_id = "";
    private String class_start_time = "";
    private String class_end_time = "";

    /**
     * These five fields have no initializer and stay null until set.
     */
    private String actContent;
    private String actTitle;
    private String orgName;
    private String url;
    private String userId;
}
