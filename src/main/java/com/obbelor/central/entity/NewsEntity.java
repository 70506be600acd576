/*
 * One headline with its source; Lombok @Data generates the accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

/**
 * 首页头条
 */
@Data
public class NewsEntity {
    private String title;
    private String source;
}
