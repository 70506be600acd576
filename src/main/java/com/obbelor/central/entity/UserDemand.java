/*
 * Data holder for a learning demand and its related courses; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UserDemand implements Serializable {
    private static final long serialVersionUID = 1L;
    //创建时间
    private  long create_time;
    //学习需求id
    private  String demand_id;
    //需求描述
   private  String detail_info;
    //学习需求名称
    private  String requirements_name;
    //学科分类id
    String course_category_id;
    //学生id
    String id;
    // 课程id
    String course_ids;
   //相关课程
    private List<RelativeCourses> relative_courses;
}
