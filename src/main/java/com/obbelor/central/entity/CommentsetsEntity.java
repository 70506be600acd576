/*
 * One course review; Lombok @Data supplies accessors, equality and toString.
 */
package com.obbelor.central.entity;

import lombok.Data;

/**
 * 课程评价列表中的一条评价
 */
@Data
public class CommentsetsEntity {
    private String username;
    private long comment_time;
    private String comment;
    private int score;
}
