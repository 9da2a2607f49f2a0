package com.quamedex.dofunassistant.main.network;

import com.quamedex.dofunassistant.main.utils.LogUtils;

/**
 * Only NORMAL_SUCCESS results reach onResult; the results without a handler of their own reach
 * onOtherResult; every other outcome is ignored unless overridden.
 * Subclasses must still implement onUnbound.
 */
public abstract class SimpleHandler<T> implements DataResult.IResultHandler<T> {

    public abstract void onResult(DataResult<T> data);

    public String tag;

    @Override public void onUninitialized(DataResult<T> data) {
        onOtherResult(data);
    }

    @Override public void onError(Throwable e) {
    }

    @Override public void onNormalSuccess(DataResult<T> data) {
        onResult(data);
    }

    @Override public void onNetworkUnavailable(DataResult<T> data) {
    }

    @Override public void onNoLogin(DataResult<T> data) {
        onOtherResult(data);
    }

    @Override public void onNoRegister(DataResult<T> data) {
        onOtherResult(data);
    }

    @Override public void onFailure(DataResult<T> data) {
    }

    @Override public void onParseError(DataResult<T> data) {
        onOtherResult(data);
    }

    @Override public void onServerError(DataResult<T> data) {
        onOtherResult(data);
    }

    /** 其他结果。 */
    public void onOtherResult(DataResult<T> data) {
    }

    private void logWithTag(String message) {
        LogUtils.logMessage((tag == null ? "" : tag) + message);
    }
}
