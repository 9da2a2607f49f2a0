/*
 * A right-edge index bar that draws the letters A to Z and "#" in equal horizontal bands and turns
 * touch position into a band index. onTouchEvent sets the highlighted index and notifies the
 * listener, and onDraw paints that letter white. Lifting or cancelling the touch clears the
 * highlight.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条 (A-Z, #)。按下或滑过一个字母时通知监听者。
 */
public class SideBar extends View {

    /**
     * The order here is also the band order from top to bottom, so both the touch mapping and the
     * drawing depend on it.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted band; -1 means no letter is highlighted.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height. At a height of 540 there are 27 slices of
        // 20 pixels, and letter 0 sits on a baseline at 20 - 5 = 15.
        float singleHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(singleHeight, getWidth()) * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.WHITE : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight * 0.25f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The touch Y is scaled to a band. With a height of 540, Y = 110 gives 110 / 540 *
                // 27 = 5.5, which truncates to 5, "F". A slight drag above the top, such as Y =
                // -5, also truncates to 0.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Only a change of band is reported, so sliding within one letter fires once.
                // Indices past the bottom are ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for DOWN is what lets the later MOVE events arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 means the next touch reports its letter even when it is the same
                // one.
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
