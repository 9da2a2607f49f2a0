package com.quamedex.bases.net.request;

/**
 * Supplies the body bytes, which are written only for POST requests, and the Content-Type sent
 * with them.
 */
public interface IRequestBodyProvider {
    
    /**
     * Returns request data byte array
     */
    public byte[] getBody();
    
    /**
     * Returns the content type of the request body.
     */
    public String getContentType();
}
