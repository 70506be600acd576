/*
 * Decides for each gesture who gets the touch stream. On down it asks the parent not to intercept,
 * and once a move is more vertical than horizontal it lets the parent intercept again; every event
 * is still passed on to ViewPager.
 */
package com.obbelor.centra.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for use inside a vertically scrolling parent: it keeps horizontal swipes, and leaves vertical ones to the parent.
 */
public class DecoratorViewPager extends ViewPager {
    private float downX, downY;

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares total travel since the down event, e.g. 30 px down and 10 px across
                // hands the gesture back to the parent.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
