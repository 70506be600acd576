/*
 * Groups a code, message and AccessToken with a list of HotTitleEntity items, with Lombok
 * accessors.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

/**
 * 热门标签实体类
 */
@Data
public class HotTitleBean {
    private int code;
    private String message;
    private String AccessToken;
    private List<HotTitleEntity> data;
}
