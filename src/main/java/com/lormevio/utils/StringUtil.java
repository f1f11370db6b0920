/*
 * Null-or-empty test; text made only of spaces counts as non-empty.
 */
package com.lormevio.utils;

public class StringUtil {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
