/*
 * Holds one HTTP payload as a flat set of fields: a status code, message and access token plus
 * optional organisation, course, teacher, comment, order and album data. Lombok's @Data generates
 * getters, setters, equals, hashCode and toString for every field.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

/**
 * 通用Http请求实体类
 */
@Data
public class CommonHttpRequest {
    /**
     * A primitive int, so it reads 0 when never set rather than null.
     */
    private int code;
    private String message;
    private String AccessToken;

    private OrgInfoBean OrgInfo;    //机构
    private SingleCourseInfo courseInfo;    //课程
    private List<OrgTeacherInfo> teacher_sets;  //机构老师列表
    private List<CoursePlan> classInfoList; //课程批次列表
    private List<CourseComment> comment_sets;   //用户评论列表
    /**
     * Same element type as activityList, yet a separate field, so callers must read whichever one
     * was filled.
     */
    private List<OrgActivity> data; //机构教育集合
    private List<OrgActivity> activityList; //机构教育活动信息集合
    private List<BrandOrg> adOrgInfoList;   //品牌机构列表
    private List<SingleCourseInfo> adCourseInfoList;    //广告课程列表
    private List<SingleCourseInfo> myInterestCourse;    //用户可能感兴趣的课程
    private List<AdCarouseBean> adCarouselFigureInfoList;
    private List<SingleCourseInfo> courseList;
    private List<MoreCourseSetEntity> courseSets;
    private List<OrgSetEntity> orgList;
    private List<OrgTeacherInfo> teacherList;
    private List<OrderSets> orderSets;
    private List<MyFocusOrg> orgInfoList;
    private List<OrgAlbum> org_album;
    /**
     * A single object, unlike the list fields around it.
     */
    private OrgCommentList org_feedback;
    private List<CommunicationData> communList;
}
