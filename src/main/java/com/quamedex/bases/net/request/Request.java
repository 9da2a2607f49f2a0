/*
 * Describes one HTTP request and how its result is delivered: URL, method, body provider, parser,
 * target response class, callback and whether callbacks run on the main thread. Instances come
 * only from Builder, which rejects an empty URL. Managers read these fields when executing, and
 * cancel state is shared with them: markCanceled sets the flag and clears the callback, and
 * delivery checks both before calling back.
 */
package com.quamedex.bases.net.request;

import android.text.TextUtils;

public class Request {
    
    /**
     * GET unless the builder sets another method; only POST sends a body.
     */
    private String method = HTTP.GET; 
    private String url;
    private Object tag;
    private IParser parser;
    private RequestCallback callback;
    private IRequestBodyProvider bodyProvider;
    private Class<?> responseClass;
    private boolean callbackOnMainThread = true;
    /**
     * Package-private so HttpUtils can fill in its default when the builder left it null.
     */
    RequestOption option;
    
    
    private boolean canceled = false;
    /**
     * Guards the canceled flag and the callback clearing, since workers read the flag while a
     * caller may cancel from another thread.
     */
    private final Object lock = new Object();
    
    
    /**
     * Set by the manager that accepts the request; until then cancel only marks the flag.
     */
    private IRequestManager requestManager;
    
    /**
     * StringParser by default, so results arrive as a String decoded with the response charset.
     */
    Request() {
        this.parser = new StringParser();
    }
    
    
    public Object getTag() {
        return tag;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getMethod() {
        return method;
    }
    
    /**
     * Asks the provider for bytes on each call; null when no body was set.
     */
    public byte[] getBodyBytes() {
        return bodyProvider == null ? null : bodyProvider.getBody();
    }
    
    public RequestCallback getCallback() {
        return callback;
    }
    
    public IRequestManager getRequestManager() {
        return requestManager;
    }
    
    protected Request setRequestManager(IRequestManager requestManager) {
        this.requestManager = requestManager;
        return this;
    }
    
    public IParser getParser() {
        return parser;
    }
    
    public IRequestBodyProvider getBodyProvider() {
        return bodyProvider;
    }
    
    public Class<?> getResponseClass() {
        return responseClass;
    }
    
    public String getContentType() {
        return bodyProvider == null ? "application/json; charset=utf-8" : bodyProvider.getContentType();
    }
    
    public RequestOption getOption() {
        return option;
    }
    
    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }
    
    public boolean isCanceled() {
        synchronized (lock){
            return canceled;
        }
    }
    
    /**
     * Marks itself first so delivery is suppressed even with no manager set, then asks the manager
     * to drop the task holding this exact instance.
     */
    public void cancel() {
        markCanceled();
        if (requestManager != null) {
            requestManager.cancelRequests(new Filter() {
                @Override
                public boolean matches(Request request) {
                    return request == Request.this;
                }
            });
        }
    }
    
    protected void markCanceled(){
        synchronized (lock){
            callback = null;
            canceled = true;
        }
    }
    
    @Override
    public String toString() {
        return "Request{" +
                        "mRequestMethod='" + method + '\'' +
                        ", mUrl='" + url + '\'' +
                        ", mTag=" + tag +
                        ", mRequestCallback=" + callback +
                        ", mCallbackOnMainThread=" + callbackOnMainThread +
                        ", mRequestOption=" + option +
                        ", mCanceled=" + canceled +
                        ", mLock=" + lock +
                        ", mRequestManager=" + requestManager +
                        '}';
    }
    
    public static class Builder {
        
        /**
         * Every setter writes into this single instance, so build returns the same object each
         * time and later setter calls still change it.
         */
        private Request request;
        
        public Builder() {
            this.request = new Request();
        }
        
        public Builder setUrl(final String url) {
            request.url = url;
            return this;
        }
        
        public Builder setMethod(final String method) {
            request.method = method;
            return this;
        }
        
        public Builder setTag(final Object tag) {
            request.tag = tag;
            return this;
        }
        
        public Builder setBody(final IRequestBodyProvider bodyProvider) {
            request.bodyProvider = bodyProvider;
            return this;
        }
        
        public Builder setResponseClass(final Class<?> responseClass) {
            request.responseClass = responseClass;
            return this;
        }
        
        public Builder setOption(RequestOption options) {
            request.option = options;
            return this;
        }
        
        public Builder setCallback(RequestCallback callback) {
            request.callback = callback;
            return this;
        }
        
        public Builder setCallbackOnMainThread(boolean onMainThread) {
            request.callbackOnMainThread = onMainThread;
            return this;
        }
        
        public Builder setParser(IParser parser) {
            request.parser = parser;
            return this;
        }
        
        public final Request build() {
            // Rejects a null or zero-length URL.
            if (TextUtils.isEmpty(request.url)) {
                throw new IllegalArgumentException("url must be not empty.");
            }
            return request;
        }
    }
    
    /**
     * Predicate that cancelRequests uses to pick which requests to cancel.
     */
    public interface Filter {
        
        boolean matches(Request request);
    }
}
