/*
 * Draws a 100 by 100 RoundCornerRelativeLayout with a 20 pixel radius into a bitmap, and checks
 * that the corner pixels are transparent while the middle and the straight top edge stay red.
 */
package com.quamedex.dofunassistant.main.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * Native graphics mode makes Robolectric rasterize real pixels, which getPixel needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundCornerRelativeLayoutTest {

    @Test
    public void theCornersOutsideTheRadiusAreCutAndTheMiddleKept() {
        RoundCornerRelativeLayout layout = new RoundCornerRelativeLayout(RuntimeEnvironment.getApplication());
        layout.setBackgroundColor(Color.RED);
        layout.setRadius(20);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // (1,1) is about 26.9 from the corner circle's centre at (20,20), beyond the radius of 20,
        // so it is cut.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
        assertEquals(0, Color.alpha(bitmap.getPixel(98, 98)));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 1));
    }
}
