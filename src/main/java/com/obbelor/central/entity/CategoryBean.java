/*
 * Holds tempName, tempIconId, tempIconURL, the integer tempId and tree_id; @Data generates the
 * accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class CategoryBean {

    private String tempName;
    private String tempIconId;
    private String tempIconURL;
    private int tempId;
    private String tree_id;

}
