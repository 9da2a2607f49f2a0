/*
 * Adds a fixed set of headers, query parameters and form fields to every outgoing OkHttp request.
 * The nested Builder fills four collections on one interceptor, and intercept reads them on each
 * call in this order: map headers, then raw header lines on top of those, then query parameters on
 * the URL, then form fields appended to URL-encoded POST bodies. build hands back the same
 * instance the Builder has been filling, so later Builder calls still change the live interceptor.
 */
package com.quamedex.dofunassistant.main.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 统一添加请求参数
 */

public class BasicParamsInterceptor implements Interceptor {

    /**
     * Keys are unique, so a repeated key keeps the last value put. HashMap iteration order, not
     * insertion order, decides the order in which parameters are written.
     */
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    List<String> headerLines = new ArrayList<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // addHeader appends, so a name already on the request is sent twice rather than replaced.
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                requestBuilder.addHeader(headerKey, headers.get(headerKey)).build();
            }
        }
        // 以已加入的请求头为基础，避免被 headerLines 覆盖
        Headers.Builder builder = requestBuilder.build().headers().newBuilder();
        if (headerLines.size() > 0) {
            for (String line : headerLines) {
                builder.add(line);
            }
            requestBuilder.headers(builder.build());
        }

        if (queryParams.size() > 0) {
            // request is reassigned to the rebuilt copy, so the form check below sees it. The URL
            // comes from the original, which requestBuilder has not changed.
            request = applyQueryParams(request.url().newBuilder(), requestBuilder, queryParams);
        }
        if (formParams.size() > 0) {
            // Form fields are added only to POST bodies already typed as URL-encoded. Other
            // methods and body types go through without them.
            if (isFormPost(request)) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
                FormBody formBody = formBodyBuilder.build();
                //重新构建body
                String postBodyString = bodyToString(request.body());
                // The existing body and the new fields are joined with & only when the body is
                // non-empty. For example, "a=1" plus field b=2 gives "a=1&b=2", while an empty
                // body gives just "b=2".
                postBodyString += ((postBodyString.length() > 0) ? "&" : "") + bodyToString(formBody);
                RequestBody body = RequestBody
                        .create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postBodyString);
                requestBuilder.post(body);
            }
        }
        return chain.proceed(requestBuilder.build());
    }

    private BasicParamsInterceptor() {
    }

    private boolean isFormPost(Request request) {
        if (request == null) {
            return false;
        }
        if (!TextUtils.equals(request.method(), "POST")) {
            return false;
        }
        RequestBody body = request.body();
        if (body == null) {
            return false;
        }

        MediaType contentType = body.contentType();
        if (contentType == null) {
            return false;
        }

        // Both comparisons are exact and case-sensitive. A charset parameter on the content type
        // does not affect the subtype check.
        return TextUtils.equals(contentType.subtype(), "x-www-form-urlencoded");
    }

    private Request applyQueryParams(HttpUrl.Builder urlBuilder, Request.Builder requestBuilder,
                                     Map<String, String> params) {

        Request request = null;
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            requestBuilder.url(urlBuilder.build());
            request = requestBuilder.build();
        }
        return request;
    }

    /**
     * Serialises the body as UTF-8 text. A null body gives the empty string, and an IOException
     * gives a fixed fallback string instead of throwing.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }

    }

    public static class Builder {
        BasicParamsInterceptor interceptor;

        public Builder() {
            interceptor = new BasicParamsInterceptor();
        }

        public Builder addFormParam(String key, String value) {
            interceptor.formParams.put(key, value);
            return this;
        }

        public Builder addFormParams(Map<String, String> params) {
            interceptor.formParams.putAll(params);
            return this;
        }

        public Builder addHeader(String key, String value) {
            interceptor.headers.put(key, value);
            return this;
        }


        public Builder addHeaders(Map<String, String> headerParams) {
            interceptor.headers.putAll(headerParams);
            return this;
        }

        public Builder addHeaderLine(String headerLine) {
            // Only the presence of a colon is checked here. Headers.Builder.add parses the line
            // later, inside intercept.
            int index = headerLine.indexOf(":");
            if (index == -1) {
                throw new IllegalArgumentException("Unexpected header: " + headerLine);
            }
            interceptor.headerLines.add(headerLine);
            return this;
        }

        public Builder addHeaderLines(List<String> headerLinesList) {
            // Lines are checked one at a time, so if a later line has no colon, the lines before
            // it are already stored when the exception is thrown.
            for (String headerLine : headerLinesList) {
                int index = headerLine.indexOf(":");
                if (index == -1) {
                    throw new IllegalArgumentException("Unexpected header: " + headerLine);
                }
                interceptor.headerLines.add(headerLine);
            }
            return this;
        }

        public Builder addQueryParam(String key, String value) {
            interceptor.queryParams.put(key, value);
            return this;
        }

        public Builder addQueryParams(Map<String, String> paramsMap) {
            interceptor.queryParams.putAll(paramsMap);
            return this;
        }

        public BasicParamsInterceptor build() {
            return interceptor;
        }


    }
}
