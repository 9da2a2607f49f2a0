/*
 * Emptiness checks in which whitespace does not count as empty, so " " passes both. The "NA" and
 * "null" match is case-sensitive, so "na" is treated as a real value.
 */
package com.quamedex.dofunassistant.main.utils;

import android.text.TextUtils;

public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The server sends "NA" or "null" for a value it does not have.
     */
    public static boolean isEmptyOrNA(String text) {
        return TextUtils.isEmpty(text) || "NA".equals(text) || "null".equals(text);
    }
}
