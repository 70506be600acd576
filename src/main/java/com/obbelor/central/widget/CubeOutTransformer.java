/*
 * Rotates each page about its vertical axis by 90 degrees per page of offset, so a page one full
 * page away stands edge-on. Pages a full page or more away are hidden.
 */
package com.obbelor.central.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition: the pages turn like the outer faces of a cube.
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Pages on the left pivot on their right edge and pages on the right on their left, so
        // neighbours turn about the seam they share.
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
        view.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
    }
}
