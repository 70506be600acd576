/*
 * Lombok holder of a status code, message, access token and one course info object.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
//根据课程id请求网站课程信息
public class OurCourseMessageBean {
    private int code;
    private String message;
    private String AccessToken;
    /**
     * Uses the CourseInfo type nested in OutsideCourseMessageBean.
     */
    private OutsideCourseMessageBean.CourseInfo courseInfo;
}
