/*
 * Holds a response carrying a status code, a message, an access token and a list of schools.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SchoolInfoBean implements Serializable {
    private int code;
    private String message;
    private String AccessToken;

    private List<SchoolName> data;


}
