/*
 * Supplies a JSON request body built from a map with org.json's JSONObject, encoded in a chosen
 * charset that defaults to UTF-8. The same charset goes into the Content-Type, e.g.
 * "application/json; charset=UTF-8", so header and bytes agree. An unsupported charset makes
 * getBody return null, and the request is then sent without a body.
 */
package com.quamedex.bases.net.request;

import com.quamedex.bases.utils.DFLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class JsonBody implements IRequestBodyProvider {
    
    private String charset;
    private Map params;
    
    public JsonBody(Map params) {
        this(params, HTTP.CHARSET_UTF8);
    }
    
    public JsonBody(Map params, String charset) {
        this.charset = charset;
        this.params = params;
    }
    
    @Override
    public byte[] getBody() {
        try {
            JSONObject obj = new JSONObject(params);
            DFLog.d("更新请求参数：");
            DFLog.json(obj);
            return obj.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public String getContentType() {
        return "application/json; charset=" + charset;
    }
}
