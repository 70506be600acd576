/*
 * Response holder with a status code, message, access token and a list of BasicData entries.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class CreatOrderBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<BasicData> data;

}
