/*
 * Callback reporting a wheel's value change, with both old and new values.
 */
package com.obbelor.centra.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
