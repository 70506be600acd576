/*
 * Wraps a list of OrgCampusInfo records with a status code, message and token.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class ResultInfo {

    private int code;
    private String message;
    private String AccessToken;

    private List<OrgCampusInfo> data;

}
