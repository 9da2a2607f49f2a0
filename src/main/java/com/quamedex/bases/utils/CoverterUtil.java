/*
 * Lenient int parsing. Out-of-range text such as "2147483648" also gives 0, the same result as a
 * real "0".
 */
package com.quamedex.bases.utils;

/**
 * 类型转换工具类
 */
public class CoverterUtil {

    /**
     * Returns 0 for null, "" or any text that is not an int.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
