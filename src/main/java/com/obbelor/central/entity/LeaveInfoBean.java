/*
 * Leave record list reply; Lombok @Data generates accessors for every field.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

//用户请假记录列表
@Data
public class LeaveInfoBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<LeaveInfo> leaveInfo;
}
