/*
 * Pairs a numeric school id with its name, with accessors generated by Lombok.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class SchoolName {
    private int school_id;
    private String school_name;
}
