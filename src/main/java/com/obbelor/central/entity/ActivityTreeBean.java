/*
 * Response-style wrapper carrying a status code, message, access token and a list payload.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class ActivityTreeBean {
    private int code;
    private String message;
    private String AccessToken;
    private List<ChildOneBean> data;
}
