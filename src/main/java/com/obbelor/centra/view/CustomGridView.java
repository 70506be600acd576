/*
 * Measures the grid with an AT_MOST height as large as a MeasureSpec can hold, so GridView reports
 * the full height of all its rows instead of scrolling inside itself.
 */
package com.obbelor.centra.view;

import android.content.Context;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for use inside a scrolling parent.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
