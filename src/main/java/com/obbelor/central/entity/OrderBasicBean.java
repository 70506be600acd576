/*
 * Response wrapper whose data payload is a single string rather than a list.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class OrderBasicBean {

    private int code;
    private String message;
    private String AccessToken;
    private String data;

}
