/*
 * Holds the method names, default charset and header names shared by requests, parsers and the
 * manager.
 */
package com.quamedex.bases.net.request;

public class HTTP {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_LENGTH = "Content-Length";
}
