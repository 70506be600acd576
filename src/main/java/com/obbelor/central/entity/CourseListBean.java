/*
 * Response with a code, message, access token and two lists of CourseSetEntity.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class CourseListBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<CourseSetEntity> adCourseInfoList;
    private List<CourseSetEntity> myInterestCourse;

}
