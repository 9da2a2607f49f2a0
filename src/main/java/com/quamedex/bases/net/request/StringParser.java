/*
 * Default parser that turns a response body into a String, decoding with the charset named in
 * Content-Type or UTF-8 when none is given. responseType is ignored, and an unsupported charset
 * yields null.
 */
package com.quamedex.bases.net.request;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringParser implements IParser {
    @Override
    public Object parse(byte[] response, Map headers, Class responseType) {
        return decode(response, headers, responseType);
    }
    
    public String decode(byte[] response, Map<String, String> headers, Class<?> responseType) {
        try {
            String charset = HttpHeaderParser.parseCharset(headers, HTTP.CHARSET_UTF8);
            return new String(response, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
