/*
 * Null-safe emptiness check for lists, where null counts as empty.
 */
package com.lormevio.utils;

import java.util.List;

public class ExtendUtil {

    public static boolean isListNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
