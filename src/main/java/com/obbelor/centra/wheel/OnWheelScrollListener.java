/*
 * Callback pair marking the start and the end of a wheel scroll.
 */
package com.obbelor.centra.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
