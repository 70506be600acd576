package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class CourseRecommendListBean {

    private int code;
    private String message;
    private String AccessToken;
    /**
     * courseSets and courseList are separate lists. Both stay null until set.
     */
    private List<CourseSetEntity> courseSets;
    private List<SingleCourseInfo> courseList;


}
