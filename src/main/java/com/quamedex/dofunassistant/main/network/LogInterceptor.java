/*
 * An OkHttp interceptor that logs the method and URL of each request, then the status code and
 * body text of its response.
 */
package com.quamedex.dofunassistant.main.network;

import com.quamedex.dofunassistant.main.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request and the text of its reply.
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.e(TAG, "请求: " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody copies the body without consuming it, so the caller can still read the
        // response.
        ResponseBody body = response.peekBody(Long.MAX_VALUE);
        LogUtils.e(TAG, "返回: " + response.code() + " " + body.string());
        return response;
    }
}
