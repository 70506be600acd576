/*
 * Carries one message or notice record as a Lombok data class, which generates getters, setters,
 * equals, hashCode and toString. The address, class, course, school, time and teacher fields start
 * as empty strings, so their getters return empty text rather than null on a freshly built object.
 * msgType and every field from isClick onward, including the activity and questionnaire ones, have
 * no initializer and start as null.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class MsgNoteEntity {
    private String msgType;
    private String address = "";
    private String class_detailinfo = "";
    private String classes_end_time = "";
    private String classes_start_time = "";
    private String courseName = "";
    private String course_id = "";
    private String org_logo = "";
    private String school_name = "";
    private String time = "";
    private String class_date = "";
    private String signInfo = "";
    private String teacher_avatar = "";
    private String teacher_id = "";
    private String class_start_time = "";
    private String class_end_time = "";
    private String isClick;

    private String is_course;
    private String checktime;
    private String title;
    private String actContent;
    private String actTitle;
    private String orgName;
    private String url;
    private String userId;
    private String name;
    //问卷详情
    private String qDetail_url;
    //问卷id
    private String questionnaireId;
    //活动id
    private String actId;
}
