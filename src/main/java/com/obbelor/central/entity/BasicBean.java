/*
 * Lombok @Data holder for an int code, a message and a token.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class BasicBean {
    private int code;
    private String message;
    private String AccessToken;
}
