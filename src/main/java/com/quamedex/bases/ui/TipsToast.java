/*
 * A Toast that shows text in its own inflated layout, centred vertically. makeTips inflates the
 * layout, writes the text into its tips_msg view, and sets gravity and duration.
 * makeTipsFromResource only resolves a string resource first.
 */
package com.quamedex.bases.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.bases.R;

/**
 * Android消息提示框
 */
@SuppressLint("InflateParams")
public class TipsToast extends Toast {

    public TipsToast(Context context) {
        super(context);
    }

    public static TipsToast makeTips(Context context, CharSequence text, int duration) {
        TipsToast result = new TipsToast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed for
        // the class.
        View v = inflate.inflate(R.layout.upgrade_view_tips, null);
        TextView tv = (TextView) v.findViewById(R.id.tips_msg);
        tv.setText(text);

        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }

    public static TipsToast makeTipsFromResource(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeTips(context, context.getResources().getText(resId), duration);
    }

    @Override
    public void setText(CharSequence s) {
        // setText is overridden so the text goes to the tips_msg view of the custom layout. A
        // toast that has no view, or whose view lacks tips_msg, throws instead.
        if (getView() == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) getView().findViewById(R.id.tips_msg);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }

}
