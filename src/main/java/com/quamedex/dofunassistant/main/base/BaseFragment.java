/*
 * Gives the app's pages a shared base. onAttach stores the context and the hosting activity for
 * subclasses, and getFragmentTag and isReusable let the page controller find and keep pages.
 * onHiddenChanged turns a show after hiding into calls to onVisible and then onPageShow, which
 * subclasses override.
 */
package com.quamedex.dofunassistant.main.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the pages that FragmentController shows. The controller hides and shows the pages
 * instead of recreating them, so onVisible and onPageShow tell a page that it is shown again.
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context context;
    /**
     * The hosting activity, which implements MainCallback when it is MainActivity.
     */
    protected Activity callback;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // getActivity already returns the host once super.onAttach has run, so callback is read
        // after that call.
        this.callback = getActivity();
    }

    /**
     * false: FragmentController removes the page when another one is shown.
     */
    public boolean isReusable() {
        return true;
    }

    /**
     * FragmentController finds an existing page by this tag.
     */
    public String getFragmentTag() {
        // Two instances of the same class get the same tag.
        return getClass().getSimpleName();
    }

    /**
     * The generic cast lets callers assign to their own view type without a cast. A wrong type
     * fails with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id, View parent) {
        return (T) parent.findViewById(id);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to shown is reported, and hiding calls neither hook. Adding the fragment
        // for the first time does not pass through here.
        if (!hidden) {
            onVisible();
            onPageShow();
        }
    }

    public void onVisible() {
    }

    public void onPageShow() {
    }
}
