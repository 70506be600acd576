/*
 * Converts metres to kilometres, rounded to a whole number or to one decimal place.
 */
package com.obbelor.central.utils;

import java.math.BigDecimal;

public final  class ParseKMUtils {

    /**
     * 米转换成千米
     *
     * @param m 米
     * @return 千米
     */
    public static String mToKm(String m) {
        // Math.round rounds half up, so "1500" gives 2 and "1499" gives 1. A non-numeric string
        // throws NumberFormatException.
        double mD = Double.valueOf(m);
        return String.valueOf(Math.round(mD / 1000));
    }

    /**
     * 米转换成千米(保留一位小数)
     *
     * @param m 米
     * @return 千米
     */
    public static Double mToKm2(Double m) {
        Double kmD = m/ 1000;
        BigDecimal bg = new BigDecimal(kmD);
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
