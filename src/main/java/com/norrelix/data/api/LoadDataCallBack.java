/*
 * Receives an asynchronous result: the payload through onSuccess, or the error through onFailure.
 */
package com.norrelix.data.api;

public interface LoadDataCallBack<T> {

    void onSuccess(T result);

    void onFailure(Throwable error);
}
