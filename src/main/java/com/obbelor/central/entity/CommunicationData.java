/*
 * Holds an integer id with url, title and subtitle strings; @Data generates the accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class CommunicationData {

    private int id;
    private String url;
    private String title;
    private String subtitle;

}
