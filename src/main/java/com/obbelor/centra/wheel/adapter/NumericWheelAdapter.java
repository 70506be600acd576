/*
 * Maps wheel index i to the number minValue + i, formats it if a format was given and appends the
 * label if one was set; the range runs from minValue to maxValue inclusive.
 */
package com.obbelor.centra.wheel.adapter;

import android.content.Context;

/**
 * Wheel adapter over the numbers minValue..maxValue, each formatted (e.g. "%02d") and followed by the label (e.g. " 月").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Example: minValue 2000 with no format or label gives "2005" at index 5. A label set
        // later through setLabel applies to all text built after that call.
        int value = minValue + index;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive at both ends, so 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }
}
