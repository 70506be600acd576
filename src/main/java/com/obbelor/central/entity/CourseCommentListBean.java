/*
 * Reply for a course's reviews; Lombok @Data generates the accessors for every field.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

//课程评价列表
@Data
public class CourseCommentListBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<CommentsetsEntity> comment_sets;
}
