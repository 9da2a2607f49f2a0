/*
 * A row that swipes left to show menu buttons. The layout places the menu children just past the
 * right edge, and scrollX reveals them. Touch handling decides when a horizontal drag starts, at
 * which point it intercepts the events from the children and blocks the parent list from taking
 * them. Drag moves follow the finger, and release hands the final settle to a Scroller, which
 * computeScroll steps frame by frame. The dragging flag and the down and last positions are shared
 * between the intercept and touch paths.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 可左滑的列表行: 第一个子 View 是行的内容，其后的子 View 是排在内容右边的菜单，左滑时露出。
 * 松手时滑过菜单一半就停在打开，否则回到关闭。
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Holds the close or open animation that computeScroll reads each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once the slop test passes and cleared on down or release. Both onInterceptTouchEvent and
     * onTouchEvent read it.
     */
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 关闭菜单
     */
    public void close() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /**
     * The full scroll range: the summed widths of every child after the content.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The content is measured a second time at the row's final size so that it fills the row
        // exactly.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menus take their width from their own layout params with no width limit, and the
            // row's height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), exactHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        // Menus start at the row's right edge, off screen until scrollX moves them into view.
        int left = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.layout(left, 0, left + menu.getMeasuredWidth(), height);
            left += menu.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                break;
        }
        // Once dragging starts, true is returned, so the children get a cancel and further moves
        // come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDrag(ev)) {
                    // 开始滑动后不再当作点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Moving the finger left raises scrollX. If scrollX is 40, lastX is 300 and
                    // the finger is now at 280, the new x is 60, clamped to the range 0 to the
                    // menu width.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A release past half opens the menu fully. With a 200 pixel menu, scrollX 101
                    // goes to 200 and 100 goes back to 0.
                    smoothScrollTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
                    return true;
                }
                break;
        }
        super.onTouchEvent(ev);
        // The row always consumes the event so that it keeps receiving the rest of the gesture.
        return true;
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        dragging = false;
        // Stopping the animation where it is lets a new drag continue from the current scrollX.
        scroller.abortAnimation();
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A drag needs horizontal movement beyond the touch slop that is also larger than the
        // vertical movement. Otherwise the list keeps its vertical scroll.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each draw advances the Scroller and schedules another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
