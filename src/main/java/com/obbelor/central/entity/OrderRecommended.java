/*
 * Response wrapper like the others, but its list field is named courseSets and holds
 * SingleCourseInfo items.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class OrderRecommended {
    private int code;
    private String message;
    private String AccessToken;
    private List<SingleCourseInfo> courseSets;

}
