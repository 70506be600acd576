/*
 * Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5
 * px.
 */
package com.obbelor.centra.slide;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
