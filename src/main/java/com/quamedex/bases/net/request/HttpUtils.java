/*
 * Process-wide front for a pluggable IRequestManager: callers install one through
 * setRequestManager or initialize, then addRequest and cancelRequests forward to it. addRequest
 * fills a missing per-request option with the shared default and points the request at the real
 * manager, so Request.cancel goes straight there.
 */
package com.quamedex.bases.net.request;

import com.quamedex.bases.utils.DFLog;

public class HttpUtils implements IRequestManager {
    
    private IRequestManager requestManager;
    private RequestOption requestOption;
    
    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static HttpUtils instance = new HttpUtils();
    }
    
    private HttpUtils() {
    }
    
    public static HttpUtils getInstance() {
        return InstanceHolder.instance;
    }
    
    public void setRequestManager(IRequestManager requestManager) {
        initialize(RequestOption.defaultOption(), requestManager, false);
    }
    
    /**
     * With reset true every request on the previous manager is canceled before the swap; with
     * false they keep running there.
     */
    public void initialize(RequestOption option, IRequestManager requestManager, boolean reset) {
        if (requestManager == null) {
            throw new IllegalArgumentException("requestManager can not be null!");
        }
        // A null option falls back to a fresh default with Charset and Content-Type headers.
        requestOption = option == null ? RequestOption.defaultOption() : option;
        if (reset && this.requestManager != null) {
            this.requestManager.cancelRequests(new Request.Filter() {
                @Override
                public boolean matches(Request request) {
                    return true;
                }
            });
        }
        this.requestManager = requestManager;
        this.requestManager.setOption(option);
    }
    
    @Override
    public void setOption(RequestOption option) {
        DFLog.ignoreD("Proxy is do nothing in here.");
    }
    
    @Override
    public void addRequest(Request request) {
        // Throws IllegalStateException if no manager was installed yet.
        checkInitialized();
        if (request.option == null) {
            request.option = getOrDefaultOption();
        }
        request.setRequestManager(requestManager);
        requestManager.addRequest(request);
    }
    
    private RequestOption getOrDefaultOption() {
        if (requestOption == null) {
            requestOption = RequestOption.defaultOption();
        }
        return requestOption;
    }
    
    @Override
    public void cancelRequests(Request.Filter filter) {
        checkInitialized();
        requestManager.cancelRequests(filter);
    }
    
    private void checkInitialized() {
        if (requestManager == null) {
            throw new IllegalStateException(
                            "mIRequestManager must not be null! Call init()...");
        }
    }
}
