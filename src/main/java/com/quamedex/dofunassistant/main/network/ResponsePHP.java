/*
 * Generic reply wrapper with public fields that Gson can fill directly; isSuccess compares status
 * with 0, so any other value, positive or negative, counts as failure.
 */
package com.quamedex.dofunassistant.main.network;

/**
 * Reply envelope of the status/data style APIs: status 0 is success.
 */
public class ResponsePHP<T> {
    public int status;
    public String info;
    public T data;

    public boolean isSuccess() {
        return status == 0;
    }

    public T getData() {
        return data;
    }
}
