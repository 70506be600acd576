/*
 * Holds an organization record with Lombok accessors; logo starts as an empty string rather than
 * null.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class MyFocusOrg {
    private String org_id;
    private String org_name;
    private String logo="";
    private String address;
    private int teacher_num;

}
