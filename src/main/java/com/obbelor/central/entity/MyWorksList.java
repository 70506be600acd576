/*
 * Response wrapper carrying a status code, message, access token and a list of MyWorks entries.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class MyWorksList {
    private int code;
    private String message;
    private String AccessToken;
    private List<MyWorks> data;

}
