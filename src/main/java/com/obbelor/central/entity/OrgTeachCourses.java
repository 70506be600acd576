/*
 * Pairs a code and message with two SingleCourseInfo lists and an access token; every field starts
 * at Java defaults.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@NoArgsConstructor
public class OrgTeachCourses {
    private int code;
    private String message;
    private List<SingleCourseInfo> courseSets;
    private List<SingleCourseInfo> orgCourses;
    private String AccessToken;
}
