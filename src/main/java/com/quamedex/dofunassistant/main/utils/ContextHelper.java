/*
 * Loads a drawable resource through the application context, and returns null after printing the
 * error when loading fails, for example on an unknown resource id.
 */
package com.quamedex.dofunassistant.main.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.quamedex.dofunassistant.main.QuameDexApplication;

public class ContextHelper {

    public static Drawable loadDrawable(int resid) {
        try {
            return ContextCompat.getDrawable(QuameDexApplication.getContext(), resid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
