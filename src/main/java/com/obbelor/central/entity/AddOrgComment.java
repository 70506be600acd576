/*
 * Carries one user's comment on an organisation together with several separate scores; Lombok
 * @Data generates accessors, equals, hashCode and toString.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class AddOrgComment {
    private int org_id;          //机构id
    private int user_id;         //用户id
    private double teaching_score; //课程质量打分
    private double score;
    private double environment_score; //环境打分
    private double teacher_score;  //老师打分
    private String  comment;      //评论内容
    private int comment_time;    //评论时间
}
