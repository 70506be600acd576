/*
 * Email code reply; the nested data object carries the code, and Lombok gives both classes their
 * accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

//邮箱注册、邮箱找回密码的验证码结果
@Data
public class EmaliRegisterBean {

    private int code;
    private String message;
    private String AccessToken;
    private DataEntity data;

    @Data
    public static class DataEntity {
        private String checkmask;   //邮箱验证码
    }
}
