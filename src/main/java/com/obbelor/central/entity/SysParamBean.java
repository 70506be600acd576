/*
 * Wraps a response's status code, message, access token and one parameter object.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class SysParamBean {

    private int code;
    private String message;

    private SysParamData data;
    private String AccessToken;

}
