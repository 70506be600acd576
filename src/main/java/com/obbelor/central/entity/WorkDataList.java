/*
 * Response wrapper: status code, message and access token around a list of WorkData.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class WorkDataList {
    private int code;
    private String message;
    private String AccessToken;
    private List<WorkData> data;
}
