/*
 * Holds an organization summary entirely as strings; org_logo starts empty while the other fields
 * start null.
 */
package com.obbelor.central.entity;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@Data
@NoArgsConstructor
public class OrgSetEntity {
    private String teacher_num;
    private String org_logo = "";
    private String org_name;
    private String address;
    private String org_id;
    private String distance;
}
