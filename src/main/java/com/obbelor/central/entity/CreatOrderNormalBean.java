/*
 * Response to creating a normal order: code, message, access token and a BasicData list.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

//普通订单创建
@Data
public class CreatOrderNormalBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<BasicData> data;
}
