/*
 * Checks that ViewUtils.show and hide each take five views as arguments and set every one to
 * VISIBLE and then back to INVISIBLE.
 */
package com.quamedex.dofunassistant.main.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void fiveViewsAreShownAndHiddenAsFewerAre() {
        // A set-up activity gives the views a window and a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        activity.setContentView(layout);
        View[] views = new View[5];
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(activity);
            // Starting the views INVISIBLE means show must change each one for the first loop to
            // pass.
            views[i].setVisibility(View.INVISIBLE);
            layout.addView(views[i]);
        }
        ViewUtils.show(views[0], views[1], views[2], views[3], views[4]);
        for (View view : views) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        ViewUtils.hide(views[0], views[1], views[2], views[3], views[4]);
        for (View view : views) {
            // hide leaves the views INVISIBLE, keeping their space, rather than GONE.
            assertEquals(View.INVISIBLE, view.getVisibility());
        }
    }
}
