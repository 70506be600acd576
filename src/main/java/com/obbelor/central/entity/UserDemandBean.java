/*
 * Learning demand list reply; Lombok @Data generates accessors for every field.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

//用户学习需求列表
@Data
public class UserDemandBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<UserDemand> data;
}
