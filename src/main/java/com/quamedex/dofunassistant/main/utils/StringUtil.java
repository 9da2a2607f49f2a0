/*
 * Text helpers: one builds the signature text of request parameters, and the others read string
 * resources through the application context.
 */
package com.quamedex.dofunassistant.main.utils;

import com.quamedex.dofunassistant.main.QuameDexApplication;

import java.util.Map;
import java.util.TreeMap;

public class StringUtil {

    /**
     * The text that request signatures are made of: each key followed by its value, keys in
     * ascending order, nothing between them. The caller appends its secret and takes the MD5.
     */
    public static String concatSortedParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // TreeMap sorts keys in String order, which puts upper case before lower case, so {b=2,
        // a=3, A=1} gives "A1a3b2". An empty map gives "", a null value is appended as "null", and
        // a null key throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            builder.append(entry.getKey()).append(entry.getValue());
        }
        return builder.toString();
    }

    public static String getResourceString(int resId) {
        return QuameDexApplication.getContext().getString(resId);
    }

    public static String formatResourceString(int resId, Object... args) {
        // The args fill the format specifiers in the resource text, as String.format does.
        return QuameDexApplication.getContext().getString(resId, args);
    }
}
