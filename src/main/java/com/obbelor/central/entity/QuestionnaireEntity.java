/*
 * Holds one questionnaire record; Lombok @Data generates accessors, equals, hashCode and toString,
 * including for the package-private is_course.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class QuestionnaireEntity {
    private long create_time;
    private int id;
    private String org_name;
    private String org_logo;
    private String title;
    private String org_id;
    private int sign;
    private int state;
    private String detail_url;
    int is_course;
}
