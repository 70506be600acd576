/*
 * Lombok bean of picture id, user name and content, with an all-fields constructor.
 */
package com.obbelor.central.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 机构信息 ping 价论
 */
@Data
@AllArgsConstructor
public class TestMechanismPingJiaBean {
    private int picId;
    private String userName;
    private String userContent;

}
