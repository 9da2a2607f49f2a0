/*
 * Base activity that, unless ToolsUtils.isSpecialScreen reports a special screen, hides the title
 * bar, makes the system bars translucent on KitKat and later, and tints only the status bar with a
 * drawable. It also offers generic view lookups whose return type comes from the assignment
 * target, and logging tagged with the concrete subclass name.
 */
package com.quamedex.dofunassistant.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends FragmentActivity {
    private SystemBarTintManager tintManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate before setContentView, so the title feature is requested
        // early enough; requestWindowFeature has to run before any content is added.
        if (!ToolsUtils.isSpecialScreen(this)) {
            setupSystemBar();
        }
    }

    private void setupSystemBar() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The tint manager is created only on this path, so tintManager stays null on special
        // screens.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        tintManager.setStatusBarTintResource(R.drawable.status_color);
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getViewById(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException e) {
            this.logError("Could not cast View to concrete class.");
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E findChildView(int id, View view) {
        try {
            return (E) view.findViewById(id);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Returns the runtime class name, so a MainActivity logs under "MainActivity" even though this
     * method lives here.
     */
    public String getLogTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * Errors go through LogUtils.logInfo under the tag from getLogTag.
     */
    public void logError(String msg) {
        LogUtils.logInfo(this.getLogTag(), msg);
    }
}
