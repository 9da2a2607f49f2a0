/*
 * Views take their typed presenter and initialize from a root View.
 */
package com.quamedex.dofunassistant.main.contract.base;

import android.view.View;

public interface BaseView<T> {
    void setPresenter(T presenter);

    void initViews(View root);
}
