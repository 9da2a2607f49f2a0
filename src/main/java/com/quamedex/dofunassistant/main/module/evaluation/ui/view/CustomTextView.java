/*
 * A TextView whose constructors all finish by applying a font, and which always reports itself
 * focused. loadFont uses the static typeface when something has assigned it; otherwise it builds
 * the asset font for this one view.
 */
package com.quamedex.dofunassistant.main.module.evaluation.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    private static final String TAG = "CustomTextView";
    public static Typeface typeface;

    public CustomTextView(Context context) {
        super(context);
        loadFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFont(context);
    }

    /**
     * Returning true whatever the real focus is lets TextView's focus-dependent behaviour, such as
     * marquee scrolling, run without the view holding focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    private void loadFont(Context context) {
        if ( typeface != null ) {
            setTypeface(typeface);
        } else {
            // The shared typeface is not cached here; the asset font is loaded per view
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/bt.ttf"));
        }

    }
}
