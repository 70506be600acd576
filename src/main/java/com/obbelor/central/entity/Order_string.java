/*
 * Lombok data holder of six string fields, all with generated getters, setters, equals, hashCode
 * and toString.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class Order_string {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
}
