/*
 * Mutable holder for a first-level tree node that nests its second-level children, with accessors,
 * equals, hashCode and toString generated by Lombok.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class ChildOneBean {
    private int id;
    private String name;
    private String iconUrl;
    private int parent_id;
    private String tree_id;
    /**
     * Lombok drops the is prefix here, so the accessors are isOneClick() and setOneClick().
     */
    private boolean isOneClick;
    private List<ChildTwoBean> child;
}
