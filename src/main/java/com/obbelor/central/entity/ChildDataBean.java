/*
 * Lombok @Data node holding an id, name, parent_id, tree_id and icon URL, plus a list of
 * ChildOneBean children.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class ChildDataBean {
    private int id;
    private String name;
    private int parent_id;
    private String tree_id;
    private String iconUrl;

    /**
     * Stays null until set, since no default list is assigned.
     */
    private List<ChildOneBean> child;
}
