/*
 * Static hooks that take a context to record events and the start and end of pages; onEvent
 * forwards to onEventWithLabel with an empty label.
 */
package com.quamedex.dofunassistant.main.utils;

import android.content.Context;

public class DFAgent {

    private static final boolean ENABLED = false;

    public static void onEvent(Context context, String eventId) {
        onEventWithLabel(context, eventId, "");
    }

    public static void init(Context context) {
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

}
