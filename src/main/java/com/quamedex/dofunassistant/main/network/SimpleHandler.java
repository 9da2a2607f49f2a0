package com.quamedex.dofunassistant.main.network;

import com.quamedex.dofunassistant.main.utils.LogUtils;

/**
 * Only NORMAL_SUCCESS results reach onResult; every other outcome is ignored unless overridden.
 * Subclasses must still implement onNoBinding.
 */
public abstract class SimpleHandler<T> implements DataResult.IResultHandler<T> {

    public abstract void onResult(DataResult<T> data);

    public String tag;

    @Override public void onUninitialized(DataResult<T> data) {
    }

    @Override public void onFailure(Throwable e) {
    }

    @Override public void onNormalSuccess(DataResult<T> data) {
        onResult(data);
    }

    @Override public void onNetUnavailable(DataResult<T> data) {
    }

    @Override public void onNoLogin(DataResult<T> data) {
    }

    @Override public void onNoRegister(DataResult<T> data) {
    }

    @Override public void onDataImperfect(DataResult<T> data) {
    }

    @Override public void onParseError(DataResult<T> data) {
    }

    @Override public void onServerError(DataResult<T> data) {
    }

    private void logWithTag(String message) {
        LogUtils.logMessage((tag == null ? "" : tag) + message);
    }
}
