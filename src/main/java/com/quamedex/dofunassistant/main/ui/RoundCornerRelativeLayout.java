/*
 * Draws a RelativeLayout with its children clipped to a rounded rectangle, and a bit mask picks
 * which corners are rounded. Layout attributes read once at construction set the radius, the
 * on/off switch and the mask, and the two setters change the radius and the switch later. On each
 * draw the whole view is first rendered into an offscreen layer. A path covering everything
 * outside the rounded rectangle is then painted with DST_OUT to erase those pixels, and the layer
 * is composited back. When rounding is off or the radius is not positive, drawing falls through to
 * the normal RelativeLayout path.
 */
package com.quamedex.dofunassistant.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.utils.FlagUtils;

public class RoundCornerRelativeLayout extends RelativeLayout {

    /**
     * Bit values combined into cornerFlags; CORNER_ALL is 1|2|4|8 = 15, and a mask of 0 turns
     * rounding off at inflation.
     */
    private static final int CORNER_TOP_LEFT = 1; // 左上角
    private static final int CORNER_BOTTOM_LEFT = 2; // 左下角
    private static final int CORNER_TOP_RIGHT = 4; // 右上角
    private static final int CORNER_BOTTOM_RIGHT = 8; // 右下角
    private static final int CORNER_NONE = 0; // 没有圆角
    private static final int CORNER_ALL = (CORNER_TOP_LEFT | CORNER_BOTTOM_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT); // 包含全部
    private static final int DEFAULT_RADIUS = 10;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels: the XML value is read with getDimension and so is converted to pixels, while
     * DEFAULT_RADIUS is used as it stands, which gives 10 px rather than 10 dp.
     */
    private float radius = DEFAULT_RADIUS; // 圆角值
    private boolean drawRound = true; // 是否绘制圆角
    private int cornerFlags = CORNER_ALL; // 需要圆角的角，默认全部

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // A layout with this flag set is normally drawn by dispatching straight to its children;
        // clearing it makes the framework call the overridden draw so the corners can be cut.
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerRelativeLayout);
            drawRound = typedArray.getBoolean(R.styleable.RoundCornerRelativeLayout_isDrawRound, true);
            radius = typedArray.getDimension(R.styleable.RoundCornerRelativeLayout_radius, DEFAULT_RADIUS);
            cornerFlags = typedArray.getInt(R.styleable.RoundCornerRelativeLayout_round_corners, CORNER_ALL);
            // An explicit mask with no corners disables rounding entirely instead of running the
            // layer-and-erase pass for nothing.
            if (cornerFlags == CORNER_NONE) {
                drawRound = false;
            }
            typedArray.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        // DST_OUT removes destination pixels wherever this paint draws, which turns the inverse
        // path into an eraser.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private Path createRoundPath(int width, int height, float radius) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), buildCornerRadii(radius), Path.Direction.CW);
        // 取圆角矩形之外的区域，绘制时擦除
        path.setFillType(Path.FillType.INVERSE_WINDING);
        return path;
    }

    /**
     * Fills the eight-entry radii array in Path.addRoundRect order, as x/y pairs for top-left,
     * top-right, bottom-right and bottom-left; a corner whose flag is absent keeps radius 0 and
     * stays square.
     */
    private float[] buildCornerRadii(float radius) {
        float[] radii;
        if (FlagUtils.hasFlag(CORNER_ALL, cornerFlags)) {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        } else {
            radii = new float[8];
            if (FlagUtils.hasFlag(CORNER_TOP_LEFT, cornerFlags)) {
                radii[0] = radius;
                radii[1] = radius;
            }
            if (FlagUtils.hasFlag(CORNER_TOP_RIGHT, cornerFlags)) {
                radii[2] = radius;
                radii[3] = radius;
            }
            if (FlagUtils.hasFlag(CORNER_BOTTOM_RIGHT, cornerFlags)) {
                radii[4] = radius;
                radii[5] = radius;
            }
            if (FlagUtils.hasFlag(CORNER_BOTTOM_LEFT, cornerFlags)) {
                radii[6] = radius;
                radii[7] = radius;
            }
        }
        return radii;
    }

    @Override
    public void draw(Canvas canvas) {
        if (null != canvas) {
            try {
                // Exceptions during drawing are caught and printed, so a failure leaves the view
                // partly drawn instead of crashing the UI thread.
                if (drawRound && radius > 0) {
                    drawRoundContent(canvas);
                } else {
                    super.draw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void drawRoundContent(Canvas canvas) {
        if (null ==  canvas) {return;}
        int width = getWidth();
        int height = getHeight();
        // A zero-sized view returns without calling super.draw, so nothing is drawn, not even the
        // children.
        if (width == 0 || height == 0) {return;}
        int saveSate = canvas.save();
        // The offscreen layer confines the DST_OUT erase to this view's own pixels; drawing the
        // path straight onto the canvas would also erase whatever lies beneath the view.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        Path path = createRoundPath(width, height, radius);
        // 通过该方法将images绘制到path，这些图像才有圆角效果
        super.draw(canvas);
        // 用圆角路径裁剪已绘制的内容
        canvas.drawPath(path, paint);
        // The layer's save count is restored first and skipped if saveLayer returned 0; restoring
        // to the earlier save count afterwards pops anything left.
        if (count > 0) {canvas.restoreToCount(count);}
        canvas.restoreToCount(saveSate);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Invalidates the measured area so the next draw uses the new value.
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setDrawRound(boolean drawRound) {
        this.drawRound = drawRound;
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

}
