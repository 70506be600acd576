/*
 * Course detail reply wrapping one course record; Lombok @Data gives both classes accessors,
 * equality and toString.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

//根据课程id请求课程详情（校外、校内课程介绍页）
@Data
public class OutsideCourseMessageBean {

    private int code;
    private String message;
    private String AccessToken;
    private CourseInfo courseInfo;

    /**
     * 人数、课时、价格按文本读取，直接显示和存入偏好
     */
    @Data
    public static class CourseInfo {
        private String title;               //课程名称
        private String subtitle;            //副标题
        /**
         * Kept as text like price and class_num, so a caller comparing them must parse them first.
         */
        private String max_students;        //学生报名最大数
        private String enrollment_num;      //当前已报名数
        private String price;               //价格
        private String class_num;           //课时
        /**
         * These three are numeric timestamps and read 0 when never set, while every String and
         * list field stays null instead.
         */
        private long begin_date;            //开班时间
        private long end_date;              //结班时间
        private long end_time;              //报名截止时间
        private String classes_start_time;  //上课时间
        private String classes_end_time;    //下课时间
        /**
         * Weekdays are held as integers and class dates as strings; either list is null when never
         * set.
         */
        private List<Integer> classes_time_w;   //上课星期
        private List<String> class_date;   //上课日期
        private String teach_objective;     //教学目标
        private String teacher_name;
        private String teacher_info;
        private String applicable_object;   //适用对象
        private String outline;             //课程大纲
        private String orgTel;              //机构电话
        private String province;
        private String city;
        private String area;
        private String school_name;
        private String classDetailinfo;     //详细地址
    }
}
