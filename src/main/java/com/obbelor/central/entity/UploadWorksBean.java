/*
 * Lombok bean wrapping a code, a message and a list of UploadWorksEntity records.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

/**
 * file记录
 */
@Data
public class UploadWorksBean {

    private int code;
    private String message;
    List<UploadWorksEntity> data;
}
