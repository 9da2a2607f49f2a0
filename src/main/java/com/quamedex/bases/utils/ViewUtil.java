/*
 * Varargs helpers that set VISIBLE or GONE on every view given.
 */
package com.quamedex.bases.utils;

import android.view.View;

/**
 * Shows or hides views at once; works on views not yet attached to a window. Null views are
 * skipped.
 */
public class ViewUtil {

    public static void showViews(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hideViews(View... views) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        setVisibility(View.GONE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
