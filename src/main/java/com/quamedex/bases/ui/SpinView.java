/*
 * An ImageView that spins its spinner drawable in 30-degree steps. A Runnable posted on attach
 * raises the angle, redraws and reposts itself after frameDelay while spinning is true. onDraw
 * rotates the canvas by that angle about the centre. Detaching clears the flag, so the loop stops
 * after its next tick.
 */
package com.quamedex.bases.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quamedex.bases.R;

public class SpinView extends ImageView implements LoadingView.Indeterminate {

    private Runnable spinRunnable;

    private int frameDelay;
    private float rotation;
    private boolean spinning;

    public SpinView(final Context context) {
        super(context);
        initSpinner();
    }

    public SpinView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initSpinner();
    }

    private void initSpinner() {
        setImageResource(R.drawable.upgrade_progress_spinner);

        // Twelve frames a second: 1000 / 12 is 83 ms in integer division, and 12 steps of 30
        // degrees make one turn per second at speed 1.
        frameDelay = 1000 / 12;

        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                // Keeps the angle in the range 0 to under 360, e.g. 330 + 30 gives 0.
                rotation = rotation < 360 ? rotation : rotation - 360;
                invalidate();
                if (spinning) {
                    postDelayed(this, frameDelay);
                }
            }
        };
    }


    @Override
    public void setAnimationSpeed(float scale) {
        // 1000 / 12 is taken as an int first, so scale 2 gives 83 / 2 = 41.5, which the cast cuts
        // to 41 ms.
        frameDelay = (int) (1000 / 12 / scale);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }
}
