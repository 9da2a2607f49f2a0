package com.quamedex.dofunassistant.main.contract.base;

/**
 * Common base for presenters; start2 is the one method all of them share.
 */
public interface BasePresenter {
    void start2();
}
