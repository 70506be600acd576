/*
 * Callback receiving the MenuItem the cascading menu resolves on selection.
 */
package com.obbelor.central.three.linkage;

/**
 * Told the entry picked in the cascading menu.
 */
public interface CascadingMenuViewOnSelectListener {
    void getValue(MenuItem menuItem);
}
