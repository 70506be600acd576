/*
 * Holds a course's id and name, with Lombok-generated accessors, equals, hashCode and toString.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class CourseIdBean {

    private String courseId;
    private String courseName;


}
