/*
 * Lombok holder for token login results: two tokens, expires_in, openid, scope and unionid.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class WxLogin {
    private String access_token;
    private int expires_in;
    private  String refresh_token;
    private  String openid;
    private  String scope;
    private String unionid;
}
