/*
 * Shop identity; the Lombok all-args constructor takes ucenter_id, mobile, email and type in that
 * order.
 */
package com.obbelor.central.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 商城身份信息，由ShopTockenUtils签名
 */
@Data
@AllArgsConstructor
public class UserToken {
    private int ucenter_id;     //ucenter id
    private String mobile;      //手机号
    private String email;       //邮箱
    private int type;           //用户类型
}
