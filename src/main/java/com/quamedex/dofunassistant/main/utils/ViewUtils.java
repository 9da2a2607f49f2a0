/*
 * Toggles visibility and hardware layers on groups of views, skipping null views throughout. The
 * overloads nest: each one handles its first views by calling the overload with one fewer view,
 * then handles the last. Up to four views, only visibility changes. The five- to ten-view show
 * overloads also switch each view to a hardware layer first, and the matching hide overloads drop
 * the layer before hiding.
 */
package com.quamedex.dofunassistant.main.utils;

import android.view.View;

public class ViewUtils {
    /**
     * True shows both views; false hides them with INVISIBLE.
     */
    public static void showOrHide(boolean isShow, View view1, View view2) {
        if (isShow) {
            show(view1, view2);
        } else {
            hide(view1, view2);
        }
    }

    public static void show(View view) {
        if (view == null) {
            return;
        }

        // isShown is also false when an ancestor is hidden; VISIBLE is then set on the view
        // itself, which can't make it appear while the ancestor stays hidden.
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void show(View view1, View view2) {
        show(view1);
        show(view2);
    }

    public static void show(View view1, View view2, View view3) {
        show(view1, view2);
        show(view3);
    }

    public static void show(View view1, View view2, View view3, View view4) {
        show(view1, view2, view3);
        show(view4);
    }

    /**
     * Java picks fixed-arity overloads first, so this varargs form runs only for eleven or more
     * views or an explicit array. Unlike the five- to ten-view forms, it changes no layer types. A
     * null or empty array shows only the first three views.
     */
    public static void show(View view1, View view2, View view3, View... otherViews) {
        show(view1, view2, view3);
        if (otherViews == null || otherViews.length == 0) {
            return;
        }

        for (View view : otherViews) {
            show(view);
        }
    }

    public static void hide(View view) {
        if (view == null) {
            return;
        }

        // Only a view that is shown, itself and every ancestor, gets hidden; a view whose parent
        // is already hidden keeps its own visibility, so showing the parent later reveals it.
        if (view.isShown()) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void hide(View view1, View view2) {
        hide(view1);
        hide(view2);
    }

    public static void hide(View view1, View view2, View view3) {
        hide(view1, view2);
        hide(view3);
    }

    public static void hide(View view1, View view2, View view3, View view4) {
        hide(view1, view2, view3);
        hide(view4);
    }

    /**
     * Like the varargs show, this is reached only for eleven or more views or an explicit array,
     * and it leaves layer types untouched.
     */
    public static void hide(View view1, View view2, View view3, View... otherViews) {
        hide(view1, view2, view3);
        if (otherViews == null || otherViews.length == 0) {
            return;
        }

        for (View view : otherViews) {
            hide(view);
        }
    }

    /**
     * {@link View#LAYER_TYPE_HARDWARE} 硬件加速
     */
    public static void enableHardwareLayer(View view) {
        if (view == null) {
            return;
        }

        // A null Paint keeps the default layer paint.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public static void enableHardwareLayer(View view1, View view2) {
        enableHardwareLayer(view1);
        enableHardwareLayer(view2);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3) {
        enableHardwareLayer(view1, view2);
        enableHardwareLayer(view3);
    }

    public static void enableHardwareLayer(View view1, View view2, View view3, View view4) {
        enableHardwareLayer(view1, view2, view3);
        enableHardwareLayer(view4);
    }

    public static void show(View view1, View view2, View view3, View view4, View view5) {
        // Hardware layers are set on all five views before any of them becomes visible.
        enableHardwareLayer(view1, view2, view3, view4);
        enableHardwareLayer(view5);
        show(view1, view2, view3, view4);
        show(view5);
    }

    public static void show(View view1, View view2, View view3, View view4, View view5, View view6) {
        // Each longer show repeats the pattern: the earlier views go through the shorter overload,
        // then the last view gets its layer and its visibility.
        show(view1, view2, view3, view4, view5);
        enableHardwareLayer(view6);
        show(view6);
    }

    public static void show(View view1, View view2, View view3, View view4, View view5, View view6, View view7) {
        show(view1, view2, view3, view4, view5, view6);
        enableHardwareLayer(view7);
        show(view7);
    }

    public static void show(View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8) {
        show(view1, view2, view3, view4, view5, view6, view7);
        enableHardwareLayer(view8);
        show(view8);
    }

    public static void show(View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8, View view9) {
        show(view1, view2, view3, view4, view5, view6, view7, view8);
        enableHardwareLayer(view9);
        show(view9);
    }

    public static void show(View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8, View view9, View view10) {
        show(view1, view2, view3, view4, view5, view6, view7, view8, view9);
        enableHardwareLayer(view10);
        show(view10);
    }


    public static void disableHardwareLayer(View view) {
        if (view == null) {
            return;
        }

        // LAYER_TYPE_NONE removes the offscreen layer that enableHardwareLayer set.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public static void disableHardwareLayer(View view1, View view2) {
        disableHardwareLayer(view1);
        disableHardwareLayer(view2);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3) {
        disableHardwareLayer(view1, view2);
        disableHardwareLayer(view3);
    }

    public static void disableHardwareLayer(View view1, View view2, View view3, View view4) {
        disableHardwareLayer(view1, view2, view3);
        disableHardwareLayer(view4);
    }

    public static void hide(View view1, View view2, View view3, View view4, View view5) {
        // Layers are removed before the views are hidden; each longer hide overload repeats this
        // for the view it adds.
        disableHardwareLayer(view1, view2, view3, view4);
        disableHardwareLayer(view5);
        hide(view1, view2, view3, view4);
        hide(view5);
    }

    public static void hide(View view1, View view2, View view3, View view4, View view5, View view6) {
        hide(view1, view2, view3, view4, view5);
        disableHardwareLayer(view6);
        hide(view6);
    }

    public static void hide(View view1, View view2, View view3, View view4, View view5, View view6, View view7) {
        hide(view1, view2, view3, view4, view5, view6);
        disableHardwareLayer(view7);
        hide(view7);
    }

    public static void hide(View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8) {
        hide(view1, view2, view3, view4, view5, view6, view7);
        disableHardwareLayer(view8);
        hide(view8);
    }

    public static void hide(View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8, View view9) {
        hide(view1, view2, view3, view4, view5, view6, view7, view8);
        disableHardwareLayer(view9);
        hide(view9);
    }

    public static void hide(View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8, View view9, View view10) {
        hide(view1, view2, view3, view4, view5, view6, view7, view8, view9);
        disableHardwareLayer(view10);
        hide(view10);
    }
}
