/*
 * Supplies wheel items as strings, plus their count and a maximum length.
 */
package com.obbelor.centra.wheel;

public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
