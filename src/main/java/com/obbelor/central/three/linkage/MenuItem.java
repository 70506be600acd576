/*
 * Plain holder for one cascading-menu entry: an id, a name, and child lists. A negative id marks a
 * "全部" entry that stands for its parent.
 */
package com.obbelor.central.three.linkage;

import java.util.ArrayList;

/**
 * Entry of the cascading menu, with the entries of the next levels under it.
 */
public class MenuItem {
    private int id;
    private String name;
    /**
     * Read only for first-level entries; null or empty makes the entry a leaf.
     */
    private ArrayList<MenuItem> secondItems;
    /**
     * Read only for second-level entries; null or empty makes the entry a leaf.
     */
    private ArrayList<MenuItem> thirdItems;

    public MenuItem(int id, String name, ArrayList<MenuItem> secondItems, ArrayList<MenuItem> thirdItems) {
        this.id = id;
        this.name = name;
        this.secondItems = secondItems;
        this.thirdItems = thirdItems;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MenuItem> getSecondItems() {
        return secondItems;
    }

    public ArrayList<MenuItem> getThirdItems() {
        return thirdItems;
    }
}
