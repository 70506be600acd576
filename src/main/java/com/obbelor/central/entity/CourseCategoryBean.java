/*
 * Response holder pairing a status code, message and access token with a list of category entries.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class CourseCategoryBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<DateBean> data;

}
