/*
 * Contract for a request executor: take options, queue requests, cancel matching ones.
 */
package com.quamedex.bases.net.request;

public interface IRequestManager {
    
    void setOption(RequestOption options);
    
    void addRequest(Request request);
    
    void cancelRequests(Request.Filter filter);
    
}
