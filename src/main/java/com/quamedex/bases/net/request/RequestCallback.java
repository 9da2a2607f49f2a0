/*
 * Receives a request's outcome: parsed result or the failure's exception.
 */
package com.quamedex.bases.net.request;

public interface RequestCallback<T> {
    void onSuccess(T response);
    
    void onFailure(Exception e);
}
