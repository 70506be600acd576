package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class CourseRecommendListBean {

    private int code;
    private String message;
    private String AccessToken;
    /**
     * courseSets and courseList are separate lists of the same type. Both stay null until set.
     */
    private List<SingleCourseInfo> courseSets;
    private List<SingleCourseInfo> courseList;


}
