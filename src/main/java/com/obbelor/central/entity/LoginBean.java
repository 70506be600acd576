/*
 * Login and registration reply; the nested user record holds profile, region and school fields,
 * all given accessors by Lombok.
 */
package com.obbelor.central.entity;

import lombok.Data;

//登录、注册返回的用户信息
@Data
public class LoginBean {

    private int code;
    private String message;
    private String AccessToken;
    private DataEntity data;

    @Data
    public static class DataEntity {
        /**
         * The user id is held as text, while ucenter_id is numeric.
         */
        private String userid;          //用户id
        private int ucenter_id;         //ucenter id
        private String nic_name;        //昵称
        private String myImage;         //头像
        private String birthday;        //出生日期
        private String mobile;          //手机号
        private String email;           //邮箱
        private String realname;        //真实姓名
        private String sex;             //性别
        private String province;
        private String city;
        private String area;
        private String goodcourse;      //优势科目
        private String weakcourse;      //弱势科目
        private String school_id;       //学校id
        /**
         * As ints these read 0 when never set, while the String fields stay null.
         */
        private int gradeId;            //年级id
        private int classId;            //班级id
    }
}
