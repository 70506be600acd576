/*
 * Plain Lombok data holder pairing an id and name with a file URL.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class WorkData {
    private String file_url;
    private String id;
    private String name;
}
