/*
 * One category entry with id, name, parent_id and ordering fields; subCategory holds its nested
 * TwoCategory entries.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class DateBean {

    private int id;
    private String name;
    private int parent_id;
    private int orderid;
    private int APP_ORD;
    private String icon_id;
    private String tree_id;
    private List<TwoCategory> subCategory;


}
