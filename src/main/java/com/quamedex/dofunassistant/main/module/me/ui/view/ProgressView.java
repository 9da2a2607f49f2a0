/*
 * Draws an arc gauge: a dark 280-degree track, then a colored arc over the same rect whose sweep
 * is currentCount/maxCount, then centered text showing either the caption or the numeric score.
 * Callers set maxCount, color, text or score through setters and then either call refresh or set
 * the count with setCurrentCountWithAnimation, whose frame updates redraw the view. onMeasure
 * fixes viewWidth and viewHeight, onSizeChanged builds the arc rectangle from them, and onDraw
 * reads that rectangle, so layout must run before the first draw.
 */
package com.quamedex.dofunassistant.main.module.me.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quamedex.dofunassistant.main.R;

/**
 * <pre>
 * desc     : 圆弧形进度条控件
 * </pre>
 */
public class ProgressView extends View {
    private String text;
    private float currentCount, maxCount;
    private Paint backgroundPaint, progressPaint, textPaint;
    private int viewWidth;
    private int viewHeight;

    private LinearGradient gradient;
    private ValueAnimator animator;
    /**
     * -1 selects caption mode in onDraw, which draws text at the smaller w_30 size; any other
     * value is drawn as a number at the larger w_50 size.
     */
    private int score = -1;
    private static final String[] textLabels = {"安全", "低危", "中危", "高危"};
    private int progressColor;
    private boolean ready = true;
    private ValueAnimator countAnimator;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {


        initPaints();
    }

    /**
     * Track and progress bounds in pixels; null until the first onSizeChanged, so drawing depends
     * on layout having run.
     */
    RectF arcRect;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Built from the onMeasure sizes rather than w and h, inset 20 px per side; with viewWidth
        // 300 and viewHeight 120 the rect runs from 20,20 to 280,100.
        arcRect = new RectF(20, 20,
                viewWidth - 20,
                viewHeight - 20);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundPaint.setColor(Color.parseColor("#242C38"));
        // Start 130 and sweep 280 degrees, clockwise from three o'clock, leave an 80-degree gap
        // centered at the bottom, since 130 + 280 = 410, which is 50 modulo 360.
        canvas.drawArc(arcRect, 130, 280, false, backgroundPaint);
        if(score==-1) {
            textPaint.setTextSize(getResources().getDimension(R.dimen.w_30));
            canvas.drawText(text + "", viewWidth / 2, (viewHeight / 2) + getResources().getDimension(R.dimen.h_24), textPaint);
        }else{
            textPaint.setTextSize(getResources().getDimension(R.dimen.w_50));
            canvas.drawText( score+ "", viewWidth / 2, (viewHeight / 2) + getResources().getDimension(R.dimen.h_26), textPaint);
        }
        // The sweep scales linearly: currentCount 30 of maxCount 60 gives 0.5, so the progress arc
        // covers 140 of the 280 degrees.
        float precent = currentCount / maxCount;
        progressPaint.setColor(progressColor);
        canvas.drawArc(arcRect, 130, 280 * precent, false, progressPaint);

    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(getResources().getDimension(R.dimen.w_6));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.TRANSPARENT);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.progress_font));
        textPaint.setColor(Color.WHITE);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(getResources().getDimension(R.dimen.w_6));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * dip 转为 PX
     */
    private int dpToPx(int dp) {
        float density =
                getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 15 dp at density 1.5 is 22.5 + 0.5 = 23 px, and -15 dp gives
        // -23 px.
        return (int) (dp * density + (dp >= 0 ? 1 : -1) * 0.5f);
    }


    public int getScore() {
        return score;
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    public void setScore(int score) {
        this.score = score;
    }


    public void setSECTION_COLORS(int[] SECTION_COLORS) {
        this.sectionColors = SECTION_COLORS;
    }

    private int[] sectionColors = new int[]{
            Color.parseColor("#E0394B"),
            Color.parseColor("#942131"),
            Color.parseColor("#942131")
    };

    public void setColor(int color) {
        this.progressColor = color;
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCurrentCountWithAnimation(float currentCount) {
        // Zero or negative targets skip the animation and are stored without invalidating, so they
        // need a refresh call to show.
        if(currentCount<=0){
            setCurrentCount(currentCount);
        }else {

            if (countAnimator != null && countAnimator.isRunning()) {
                countAnimator.cancel();
                countAnimator = null;
            }
            // The animation always starts from 0, not from the current count, and decelerates over
            // one second; every frame clamps its value through setCurrentCount and redraws.
            countAnimator = ValueAnimator.ofFloat(0, currentCount).setDuration(1000);
            countAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
            countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setCurrentCount((Float) valueAnimator.getAnimatedValue());
                    invalidate();
                }
            });
            countAnimator.start();
        }
    }

    public void setCurrentCount(float currentCount) {
        // Clamps against maxCount as it is at call time, so set maxCount first; with the default
        // maxCount of 0, any positive count is stored as 0.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
    }

    /**
     * Only the animated count invalidates (every frame), so call this after changing score, text,
     * color or count otherwise.
     */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width_mode = MeasureSpec.getMode(widthMeasureSpec);
        int width_size = MeasureSpec.getSize(widthMeasureSpec);
        int heigth_mode = MeasureSpec.getMode(heightMeasureSpec);
        int height_size = MeasureSpec.getSize(heightMeasureSpec);
        // Width takes the offered size under EXACTLY or AT_MOST and becomes 0 under UNSPECIFIED.
        if (width_mode == MeasureSpec.EXACTLY || width_mode == MeasureSpec.AT_MOST) {
            viewWidth = width_size;
        } else {
            viewWidth = 0;
        }
        // Height uses the offered size only under EXACTLY; AT_MOST and UNSPECIFIED specs get a
        // fixed 15 dp through dpToPx.
        if (heigth_mode == MeasureSpec.AT_MOST || heigth_mode == MeasureSpec.UNSPECIFIED) {
            viewHeight = dpToPx(15);
        } else {
            viewHeight = height_size;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
