/*
 * Text-based wheel data source giving item strings by index, the count and a maximum length.
 */
package com.obbelor.central.datepicker.wheelview;

/**
 * 轮子适配器界面
 */
public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
