// Stand-in for the tedcoder video player library: its string helper.
package com.android.tedcoder.wkvideoplayer.util;

import java.util.List;

public class StringUtils {

    /** The items in order with the separator between them; "" for an empty list. */
    public static String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }
}
