package com.quamedex.dofunassistant.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.manager.FragmentController;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Hosts the pages as MainActivity does (a container bound to FragmentController, pages shown
 * through it), without MainActivity's own screen.
 */
public class PageHostActivity extends FragmentActivity implements FragmentController.Controller {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.layout_content);
        setContentView(content);
        FragmentController.getInstance().bind2(this, R.id.layout_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentController.getInstance().unbind(this);
    }

    /**
     * A resumed host showing the page, with FragmentController's call that MainActivity makes.
     */
    public static PageHostActivity showPage(Class<? extends BaseFragment> page) {
        PageHostActivity host = Robolectric.buildActivity(PageHostActivity.class).setup().get();
        FragmentController.getInstance().showFragmentDefault(page);
        ShadowLooper.idleMainLooper();
        return host;
    }

    public <T extends Fragment> T page(Class<T> type) {
        return type.cast(getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }
}
