/*
 * Comment summary holding four scores that start at zero, a comment count and the comment entries.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

/**
 * 机构评论列表
 */
@Data
public class OrgCommentList {
    private double total_score=0;
    private double teacher_score=0;
    private double teaching_score=0;
    private double environment_score=0;
    private int comment_num;
    private List<OrgCommentInfo> commentList;
}
