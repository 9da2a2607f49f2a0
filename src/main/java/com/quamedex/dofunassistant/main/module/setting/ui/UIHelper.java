/*
 * Static view helpers for the settings screens. They build drawables and color lists in code,
 * control one shared toast, check for the main thread, clear backgrounds up the view tree, find a
 * view's position on screen, enlarge a view's touch area and turn a null string into an empty one.
 * The only shared state is the static toast field; both cancel methods do nothing while it is
 * null.
 */
package com.quamedex.dofunassistant.main.module.setting.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class UIHelper {

    private static Toast toast;
    private static int noneValue = -1;

    public static Drawable createSizedDrawable(int orientation, int fillColor, int size) {

        GradientDrawable shape = new GradientDrawable();

        if (orientation == LinearLayout.HORIZONTAL) {
            shape.setSize(0, size);
        } else {
            shape.setSize(size, 0);
        }

        shape.setColor(fillColor);
        return shape;


    }

    public static ColorStateList createStateColorList(int selectedColor, int normalColor) {
        // Order matters: ColorStateList picks the first state set that matches, and the empty set
        // matches every state, so it must come last. A pressed state gets selectedColor and every
        // other state gets normalColor.
        int[][] states = new int[2][1];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};

        int[] colors = new int[]{selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void cancelToastWithText(String text) {
        if (toast != null) {
            // The instanceof check also rejects a null view.
            View view = toast.getView();
            if (view instanceof ViewGroup) {
                View message = view.findViewById(android.R.id.message);
                if (message != null) {
                    if (message instanceof TextView) {
                        // Cancels only when the shown message equals text, and a null or empty
                        // text never cancels. Because getText returns a CharSequence,
                        // String.equals is true only when that value is a String with the same
                        // characters.
                        if (!TextUtils.isEmpty(text) && text.equals(((TextView) message).getText())) {
                            toast.cancel();
                        }
                    }
                }
            }
        }
    }

    public static boolean isMainThread() {
        // myLooper returns null on a thread without a looper, so such a thread gets false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void clearBackgroundUp(ViewGroup vg) {
        if (vg == null) {
            return;
        }
        // Recursion moves upward and stops at the first parent that is not a View, such as the
        // view hierarchy's root.
        vg.setBackgroundColor(Color.TRANSPARENT);
        ViewParent vp = vg.getParent();
        if (vp != null) {
            if (vp instanceof View) {
                clearBackgroundUp((ViewGroup) vp);
            }
        }
    }

    public static int[] getScreenLocation(View view) {
        int[] ret = new int[2];
        // ret[0] holds the x and ret[1] the y of the view's top-left corner, in screen
        // coordinates.
        view.getLocationOnScreen(ret);
        return ret;
    }

    public static void expandTouchArea(View view, final int size) {
        expandTouchAreaBy(view, size, size, size, size);
    }

    /**
     * The arguments come in the order top, bottom, left, right, which differs from the left, top,
     * right, bottom order of Rect.
     */
    public static void expandTouchAreaBy(final View view, final int top, final int bottom, final int left, final int right) {
        // The view must already have a parent; with a null parent, post throws
        // NullPointerException.
        final View parent = (View) view.getParent();
        // Posted so that the hit rect is read after the pending layout pass, when the view has
        // real bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                final Rect rect = new Rect();
                // This also enables the view, even if it was disabled before.
                view.setEnabled(true);
                view.getHitRect(rect);
                rect.top -= top;    // increase top hit area
                rect.bottom += bottom; // increase bottom hit area
                rect.left -= left; // increase left hit area
                rect.right += right; // increase right hit area
                // Example: a 40x40 view at (10,10) with 20 added on every side gets the touch rect
                // (-10,-10)-(70,70) in parent coordinates.
                final TouchDelegate extendedTouchArea = new TouchDelegate(rect, view);
                // Any touch delegate already on the parent is replaced, so only one child per
                // parent can keep an expanded area this way.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(extendedTouchArea);
                }
            }
        });
    }

    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
}
