package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

/**
 * Lombok builds getters, setters, equals, hashCode and toString from every field below, so adding
 * or removing a field also changes equality and the printed form.
 */
@Data
public class SingleCourseInfo {
        /**
         * Fields given "" or 0 here start non-null; String and List fields without an initialiser
         * start as null.
         */
        private String course_id="";//课程id
        private String courseName;//课程名称
        private String subtitle="";//副标题
        private int max_students;//学生报名最大数
        private int enrollment_num;//当前以报名数
        private String cover_url="";//课程列表图地址(单一)
        private long end_time;//每节课结束时间
        private long begin_date;//开班时间
        private long end_date;//结班时间
        private int class_num;//开课多少节
        private String address="";//课程详细地址
        private String teacher_id="";//老师id
        private String teacher_name="";//老师姓名
        private String teacher_descript="";//老师介绍
        private String teacher_image="";//老师照片
        private List<String> teacher_title;
        private String classes_end_time;//开课时间
        private String classes_start_time;//上课时间
        private String age_groups;//年龄范围
        private String org_address;//机构地址
        private String gct_course="";//特定课程标记字段 1为是, 0为否
        /**
         * gradeId is one comma-separated string, while grade_Id below is a separate list field.
         */
        private String gradeId; //分年级id（用逗号分割开）
        private String school_id="";//学校id （school_id）
        private String school_name="";//学校名称
        private double price=0;  // 课程的价格基数
        private double longitude=0;//经度
        private double latitude=0;//纬度
        private double total_score=0;//总体评价

        private double score=0;//课程评价
        private double cost_price=0;//原价
        private String geo_code="";//geohash
        private String distance="";
        private int course_type;//课程类型(0：普通课程  1：分享课程  2：产品课程)
        private String status="";//课程状态(NEW:无效状态 CWK：创建作业 WKE：作业编辑 ORE：订单预览 OFI：已成单  MVP：版本预览 VAI：有效  CCL:作业取消
        private String orgId;//机构ID
        private String orgName="";//机构名称
        private String orgPhoneNum="";//机构联系方式
        private String org_img="";//机构图片
        private String org_descript="";//机构介绍
        private String applicable_object="";//公共字段(适用对象）
        private String course_descript="";//课程详情(gct_course=1 时为拼接的html片段)
        private List<String> picList;//课程海报
        private String change_price_desc="";//价格说明
        private String video_url="";

        //流获取时需要的属性
        private String phone_url;
        private String phone_url_hd;
        private String phone_url_sd;
        private String phone_url_super;

        private List<String> ageGroups;
        private List<String> grade_Id;
        /**
         * course_name, org_name and ageGroups are separate from courseName, orgName and
         * age_groups; setting one never fills its counterpart.
         */
        private String course_name;
        private String orderId;
        private String org_name;

}
