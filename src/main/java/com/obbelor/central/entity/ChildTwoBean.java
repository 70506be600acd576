/*
 * Leaf node of the two-level tree, held in ChildOneBean.child, with Lombok-generated accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class ChildTwoBean {
    private int id;
    private String name;
    private String iconUrl;
    private int parent_id;
    private String tree_id;
    /**
     * Accessors are isClick() and setClick(), since Lombok strips the is prefix.
     */
    private boolean isClick;
}
