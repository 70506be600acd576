/*
 * Serializable response wrapper with a code, message, access token and a list of OrderPayStatus
 * entries, which are themselves Serializable.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class OrderPayStatusList implements Serializable {

    private int code;
    private String message;
    private String AccessToken;
    private List<OrderPayStatus> data;
}
