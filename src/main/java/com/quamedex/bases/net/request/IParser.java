package com.quamedex.bases.net.request;

import java.util.Map;

/**
 * Turns a raw response body into the object passed to onSuccess. It runs on the worker thread.
 */
public interface IParser<T> {
    
    /**
     * 请求结果Parser
     *
     * @param response     请求结果数据byte数组
     * @param headers      请求结果的Header数据
     * @param responseType 最终返回的数据类型
     * @return 返回responseType类型的对象
     */
    T parse(byte[] response, Map<String, String> headers, Class<?> responseType);
}
