/*
 * Carries a code, message, string payload and access token; Lombok's @Data generates the getters
 * and setters.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class ActivityOrderBean implements Serializable {

    private int code;
    private String message;
    private String data;
    private String AccessToken;

}
