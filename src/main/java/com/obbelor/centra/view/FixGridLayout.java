/*
 * Measures every visible child and sizes one common cell from the widest and the tallest child
 * plus margins, keeping it in cellWidth and cellHeight. onLayout reuses those fields, so it
 * depends on a measure pass having run first. Children fill the columns that fit row by row, GONE
 * children take no cell, and the view's size is the used columns times the cell width by the rows
 * times the cell height, plus padding.
 */
package com.obbelor.centra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a grid of equal cells, each as large as the largest child (with its margins), as many
 * columns as fit the width.
 */
public class FixGridLayout extends ViewGroup {
    private int cellWidth, cellHeight;

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int[] margins(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams m = (MarginLayoutParams) lp;
            return new int[]{m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin};
        }
        return new int[4];
    }

    /**
     * With no measured cell there is one column, and there is always at least one, so a child
     * wider than the space gets a row of its own; e.g. width 300 with 100 px cells gives 3
     * columns.
     */
    private int columns(int contentWidth) {
        return cellWidth == 0 ? 1 : Math.max(1, contentWidth / cellWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        cellWidth = 0;
        cellHeight = 0;
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int[] m = margins(child);
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth() + m[0] + m[2]);
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight() + m[1] + m[3]);
            count++;
        }
        int padH = getPaddingLeft() + getPaddingRight();
        // With no width limit all children fit on one row.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? cellWidth * count
                : MeasureSpec.getSize(widthMeasureSpec) - padH;
        int columns = columns(available);
        // Rounds up: 7 children in 3 columns give 3 rows.
        int rows = (count + columns - 1) / columns;
        setMeasuredDimension(resolveSize(Math.min(count, columns) * cellWidth + padH, widthMeasureSpec),
                resolveSize(rows * cellHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns(r - l - getPaddingLeft() - getPaddingRight());
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int[] m = margins(child);
            int left = getPaddingLeft() + (index % columns) * cellWidth + m[0];
            int top = getPaddingTop() + (index / columns) * cellHeight + m[1];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            index++;
        }
    }
}
