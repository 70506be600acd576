/*
 * Lombok @Data holder for an organization's id, logo, image and name, all strings.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class BrandOrg {
    private String org_id;
    private String org_logo;
    private String img;
    private String org_name;
}
