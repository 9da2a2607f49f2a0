/*
 * Holds per-request connection settings: connect, read and write timeouts in milliseconds, each
 * 8000 by default, plus extra request headers. defaultOption adds a Charset of UTF-8 and a JSON
 * Content-Type; CommonRequestManager applies the connect and read timeouts and sends every header
 * here on each request. Header setters create the map lazily and overwrite an existing key.
 */
package com.quamedex.bases.net.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestOption {
    
    private int connectTimeout = 8000;
    private int readTimeout = 8000;
    private int writeTimeout = 8000;
    private Map<String, String> headers;
    
    
    
    public int getConnectTimeout() {
        return connectTimeout;
    }
    
    public RequestOption setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }
    
    public int getReadTimeout() {
        return readTimeout;
    }
    
    public RequestOption setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }
    
    /**
     * Returns a read-only view, so changes must go through putHeader, putHeaders or addHeader.
     */
    public Map<String, String> getHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() :
                        Collections.unmodifiableMap(headers);
    }
    
    public void putHeader(String key, String value){
        if (headers == null){
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }
    
    public RequestOption putHeaders(Map<String, String> headers) {
        if (this.headers == null){
            this.headers = new HashMap<>();
        }
        this.headers.putAll(headers);
        return this;
    }
    
    public int getWriteTimeout() {
        return writeTimeout;
    }
    
    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
    
    /**
     * Same effect as putHeader, but returns this for chaining.
     */
    public RequestOption addHeader(String key, String value) {
        if (headers == null){
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }
    
    public static RequestOption defaultOption() {
        RequestOption options = new RequestOption();
        options.putHeaders(defaultHeaders());
        return options;
    }
    
    private static Map<String, String> defaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", HTTP.CHARSET_UTF8);
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
