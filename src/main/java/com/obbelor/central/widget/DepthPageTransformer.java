/*
 * Sets each page's alpha, offset and scale from its position, where 0 is the centred page, −1 one
 * page to the left and 1 one page to the right.
 */
package com.obbelor.central.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition: the page leaving to the left slides away, the page coming from the right rises from behind it,
 * growing and fading in.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // Pages a full page or more away are hidden.
        if (position <= -1 || position >= 1) {
            view.setAlpha(0f);
        } else if (position <= 0) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            view.setAlpha(1f - position);
            // keeps the page in place while the pager scrolls it
            view.setTranslationX(view.getWidth() * -position);
            // Scale runs linearly from 1 at position 0 to MIN_SCALE at position 1. At 0.5 it is
            // 0.75 + 0.25 × 0.5 = 0.875, with alpha 0.5.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
