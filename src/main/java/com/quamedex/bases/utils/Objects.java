/*
 * Null checks that throw NullPointerException, plus an equality test that accepts nulls.
 */
package com.quamedex.bases.utils;

/**
 * The java.util.Objects checks that the library uses, for systems older than API 19.
 */
public class Objects {

    /**
     * Returns its argument, so the check can be written inline in an assignment.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static boolean equals(Object a, Object b) {
        // Two nulls are equal, and a null never equals a non-null. Otherwise a.equals(b) decides,
        // so equals(null, "x") is false.
        return (a == b) || (a != null && a.equals(b));
    }
}
