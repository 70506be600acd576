/*
 * Serializable Lombok holder for phone registration, with status code, message, token, phone
 * number, check value and password.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
//手机号注册Bean类
public class PhoneRegisterBean implements Serializable{
    /**
     * A fixed serial version keeps serialized objects readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    private int code;
    private String message;
    private String AccessToken;
    private String phone;
    private String checkmask;
    private String pwd;                    //密码字段
}
