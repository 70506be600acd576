/*
 * Data holder for one class row of a course detail; Lombok supplies accessors, equals, hashCode
 * and a constructor taking all five fields in declaration order.
 */
package com.obbelor.central.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 校外课程详情的班级实体类
 */
@Data
@AllArgsConstructor
@EqualsAndHashCode
public class OutSideCourseDetailClassFragmentBean {
    private int mechanismPic;
    private String mechanismClassName;
    private String mechanismName;
    private String mechanismClassBeginTime;
    /**
     * The sign-up count is kept as a String, not a number.
     */
    private String baoMingNumber;
}
