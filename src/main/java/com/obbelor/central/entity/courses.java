/*
 * Serializable Lombok holder linking a course id to a count and order ids.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class courses implements Serializable {

    private String course_id;
    private int num;
    private String order_ids;
}
