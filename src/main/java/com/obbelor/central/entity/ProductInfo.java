/*
 * Cart entry that pairs course details with cart-row state such as count, position and the editing
 * and chosen flags; Lombok @Data supplies accessors, equals, hashCode and toString, and
 * Serializable allows Java serialization.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

/**
 * 购物车中的课程类
 */

@Data
public class ProductInfo implements Serializable {
    private String address;                //上课地址
    private long begin_date;               //开课日期
    //课程信息
    private int class_num;                   // 班级数量，
    private String classes_end_time;         // 最晚结束课程
    private String classes_start_time;        // 最早开始时间课程
    private String courseName;     // 课程名字
    private String course_id;                 //课程id
    private String cover_url;                // 课程头像
    private int enrollment_num;              // 报名人数
    private String join_time;             // 用户加入时间
    private int num;                            //课程人数
    private String orgName;                  // 组织别名
    private String orgId;                  // 组织id
    private String schoolName;               // 机构名称
    private String subTitle;      // 课程标题
    private String teacherName;                // 老师名称
    private int user_id;                // 用户id

    private String goodsID;
    private String imageUrl;
    private double price;
    private int count;//购买商品数量
    private int position;//位置

    private boolean isEditing;//是否编辑
    private boolean isChoosed;//是否被选择

    public ArrayList<ProductInfo> productInfos;

    private long end_time;
    private int max_students;
    private String status;
    /**
     * An int flag that starts at 0, not a boolean.
     */
    private int avaiable = 0;                //该课程是否可用
    private int course_type;
}
