/*
 * Teacher record; Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

/**
 * 老师信息（课程老师或机构老师）
 */
@Data
public class OrgTeacherInfo {
    private String teacher_id;
    private String teacher_name;          //老师名字
    private String introduce_info;        //老师简介
    /**
     * Defaults to an empty string, so a new record's image name is not null.
     */
    private String teacher_image = "";    //老师图片名称
    private String org_id, org_name;
    private List<String> title;           //老师头衔

    boolean isADD = true;
}
