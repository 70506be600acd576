/*
 * Holds an activity note's text, organisation and link fields; Lombok @Data generates accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class ActivityNoteEntity {
    private String actContent;
    private String actTitle;
    private String orgName;
    /**
     * Lombok keeps the underscore, giving getOrg_logo and setOrg_logo.
     */
    private String org_logo;
    private String url;
    private String userId;
}
