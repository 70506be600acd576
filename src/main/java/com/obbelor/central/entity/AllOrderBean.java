/*
 * Order list reply; Lombok @Data generates accessors for every field.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

//订单列表
@Data
public class AllOrderBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<OrderSets> orderSets;
}
