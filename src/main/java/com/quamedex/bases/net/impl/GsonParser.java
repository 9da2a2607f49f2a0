package com.quamedex.bases.net.impl;

import com.quamedex.bases.net.request.HTTP;
import com.quamedex.bases.net.request.HttpHeaderParser;
import com.quamedex.bases.net.request.IParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonParser implements IParser {
    
    private Gson gson;
    
    /**
     * The Gson instance is created on the first parse and reused for every later call.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
    
    @Override
    public Object parse(byte[] byteData, Map headers, Class responseClass) {
        try {
            // Falls back to UTF-8 when Content-Type has no charset parameter. An unsupported
            // charset name makes parse throw, so the request fails.
            String charset = HttpHeaderParser.parseCharset(headers, HTTP.CHARSET_UTF8);
            return getGson().fromJson(new String(byteData, charset), responseClass);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }
}
