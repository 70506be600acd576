/*
 * One comment's details as a Lombok data class; headerimg defaults to an empty string.
 */
package com.obbelor.central.entity;

import lombok.Data;

/**
 * 机构评论的评论信息
 */
@Data
public class OrgCommentInfo {
    private int comment_id;
    private String username;
    private String headerimg="";
    private double score;
    private String comment_info;
    private long comment_time;
}
