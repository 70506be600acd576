/*
 * Holds one course comment with its author, score and time, using Lombok accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

/**
 * 课程评论实体类
 */
@Data
public class CourseComment {
    private String comment;
    private int comment_id;
    private long comment_time;
    private int score;
    private int user_id;
    private String username;
    /**
     * Starts as an empty string, so it is non-null unless explicitly set.
     */
    private String userhead="";
}
