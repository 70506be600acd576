/*
 * Carries a code, message and access token with a list of NewsEntity; @Data generates the
 * accessors.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class CodeBean {

    private int code;
    private String message;
    private String AccessToken;
    private List<NewsEntity> data;

}
