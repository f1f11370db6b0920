/*
 * Parsers that never throw: surrounding spaces are trimmed, and null or non-numeric text yields 0
 * or the given default; with getInt, " 42 " gives 42 and "4.2" gives 0.
 */
package com.lormevio.utils;

public class NumberUtil {

    /** 0 when the text is no whole number. */
    public static int getInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static float getFloat(String text, float defValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defValue;
        }
    }
}
