/*
 * Serializable album entry; Lombok generates accessors, and img starts empty rather than null.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrgAlbum implements Serializable {
    private int id;
    private String title;
    private String img="";
    private long createtime;
}
