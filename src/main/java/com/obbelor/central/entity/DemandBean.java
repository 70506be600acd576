/*
 * Pairs a course name and school name with a numeric begin date.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class DemandBean {

    private long begin_date;
    private String courseName;
    private String school_name;
}
