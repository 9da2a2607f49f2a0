/*
 * Generic reply wrapper with public fields that Gson can fill directly; getCode and getBody only
 * read them back.
 */
package com.quamedex.dofunassistant.main.network;

/**
 * Reply envelope of the platform API: code "CD000001" is success, body carries the data.
 */
public class ResponseJava<T> {
    public String code;
    public String msg;
    public T body;

    public String getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
