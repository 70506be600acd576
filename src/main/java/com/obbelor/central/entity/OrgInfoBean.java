/*
 * Holds one organization's profile, scores, location and preview lists as a mutable bean, with
 * getters, setters, equals, hashCode and toString generated by Lombok.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@Data
@ToString
public class OrgInfoBean {
    private int org_id;
    /**
     * Text fields start as empty strings, so a bean built with the no-arg constructor returns ""
     * instead of null until set.
     */
    private String org_name = "";
    private String org_img = "";
    private String org_logo = "";
    private String org_phone = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String address = "";
    private double total_score = 0.0;
    private double teaching_score = 0.0;
    private double environment_score = 0.0;
    private double teacher_score = 0.0;
    private String introduce = "";
    private String description = "";
    private int teacher_numbers = 0;
    private int course_num = 0;
    private int comment_num = 0;
    private int album_num = 0;
    private double longitude = 0.0;
    private double latitude = 0.0;
    private String geo_code = "";
    private double distance;
    private int followType;
    /**
     * The list fields and orgCampusInfo have no initializer, so they stay null until a setter
     * fills them.
     */
    private List<OrgCommentInfo> org_feedback_2;//只取两条评论
    private List<OrgAlbum> org_album_3;//只取三张图
    private List<OrgActivity> org_act_2;//只取两个活动
    private int campus_num;//分校数

    private OrgCampusInfo orgCampusInfo;
}
