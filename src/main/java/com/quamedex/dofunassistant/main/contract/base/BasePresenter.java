package com.quamedex.dofunassistant.main.contract.base;

/**
 * Common base for presenters; start is the one method all of them share.
 */
public interface BasePresenter {
    void start();
}
