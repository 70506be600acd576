/*
 * Lombok holder of a status code, message, access token and a list of OutSideCourseSetEntity
 * course sets.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
//首页推荐系列课域外课程集合实体类
public class OutSideCourseRecommendListBean {
    private int code;
    private String message;
    private String AccessToken;
    private List<OutSideCourseSetEntity> courseSets;
}
