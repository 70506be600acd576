/*
 * Plain holder for id, name and tree_id strings, with Lombok-generated accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class InterestCourseBean {
    String id;
    String name;
    String tree_id;
}
