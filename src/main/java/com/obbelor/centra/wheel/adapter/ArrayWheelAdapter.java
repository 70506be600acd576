/*
 * Shows an array on the wheel: getItemsCount gives its length, or 0 for a null array, and
 * getItemText turns the element at an index into text.
 */
package com.obbelor.centra.wheel.adapter;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows its element's text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // CharSequence elements pass through unchanged and keep any styling; other elements go
        // through String.valueOf, so a null element shows "null".
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
