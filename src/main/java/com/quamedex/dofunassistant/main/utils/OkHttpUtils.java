/*
 * HTTP helpers over one shared OkHttpClient, and every request is asynchronous, so nothing here
 * blocks the caller. postJsonWithCommon builds a JSON POST, enqueues it and hands the caller's raw
 * Callback to OkHttp, so that callback runs on OkHttp's thread. get wraps the call in its own
 * Callback and forwards the outcome to the main thread through mainHandler. isNetworkConnected
 * only reports connectivity and is not consulted before sending.
 */
package com.quamedex.dofunassistant.main.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamedex.dofuncommon.baseutils.NetWorkUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves all calls and shares its connection pool and threads. Only the connect
     * timeout is set; the read and write timeouts keep OkHttp's defaults.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so it can be created on whatever thread first loads this class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtils.isNetworkAvailable(context);
    }

    /**
     * Posts the parameters as one JSON object; the callback runs on OkHttp's thread.
     */
    public static Call postJson(String url, Callback callback, Map<String, String> params) {
        // A null header map means no extra headers are added.
        return postJsonWithCommon(url, callback, params, null);
    }

    /**
     * postJson with extra request headers.
     */
    public static Call postJsonWithCommon(String url, Callback callback, Map<String, String> params,
                                          Map<String, String> headers) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, new JSONObject(params).toString()));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // addHeader appends a value rather than replacing one.
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Call call = client.newCall(builder.build());
        call.enqueue(callback);
        // The returned Call lets the caller cancel the request, and a cancelled call ends in the
        // callback's onFailure.
        return call;
    }

    /**
     * GET of a text; the result arrives on the main thread.
     */
    public static void get(String url, final ResultCallback<String> callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures, timeouts and cancellation all arrive here on the main
                        // thread.
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread, because reading it is network I/O that
                // must not run on the main thread. string() also closes the body.
                final String body = response.body().string();
                final int code = response.code();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx counts as success. A 404, for example, reaches onError as
                        // IOException("HTTP 404"), and its body is dropped.
                        if (code >= 200 && code < 300) {
                            callback.onSuccess(body);
                        } else {
                            callback.onError(new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }

    /**
     * When used through get, both methods run on the main thread.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T response);

        public abstract void onError(Exception e);
    }
}
