/*
 * Callback reporting a click on one wheel item, identified by index.
 */
package com.obbelor.centra.wheel;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
