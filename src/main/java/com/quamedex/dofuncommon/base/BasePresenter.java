/*
 * attach stores the view and model, and detach clears rxManager. Clearing unsubscribes everything
 * added so far but leaves the composite usable for new subscriptions, and view and model stay
 * referenced after detach.
 */
package com.quamedex.dofuncommon.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter base of the common library: holds the view, the model and the subscriptions that
 * detach releases.
 */
public abstract class BasePresenter<V, M> {
    protected V view;
    protected M model;
    protected CompositeSubscription rxManager = new CompositeSubscription();

    public void attach(V view, M model) {
        this.view = view;
        this.model = model;
    }

    public void detach() {
        rxManager.clear();
    }
}
