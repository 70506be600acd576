/*
 * Wraps a list of QuestionnaireEntity records with a status code, message and token.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class QuestionnaireListBean {
    private int code;
    private String message;
    private String AccessToken;
    private List<QuestionnaireEntity> data;
}
