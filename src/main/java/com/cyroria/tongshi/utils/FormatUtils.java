/*
 * Formats an int with the default locale's grouping separators, e.g. 1234567 as "1,234,567" in
 * English locales.
 */
package com.cyroria.tongshi.utils;

import java.text.NumberFormat;

public class FormatUtils {
    /**
     * 为数字添加千位分隔符
     *
     * @param number
     * @return
     */
    public static String formatKSep(int number) {
        NumberFormat format = NumberFormat.getNumberInstance();
        return format.format(number);
    }
}
