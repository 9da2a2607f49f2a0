/*
 * Generic response envelope with status code, timestamp, success flag, message, errors and a typed
 * data payload.
 */
package com.norrelix.data.pojos;

import java.util.ArrayList;

public class Model<T> {
    public int code;
    public long timestamp;
    public boolean success;
    public String message;
    public ArrayList<String> errors;
    public T data;
}
