package com.quamedex.bases.net.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the result of one HTTP exchange. Headers are kept both as a case-insensitive map and as a
 * list that may repeat a name.
 */
public class NetworkResponse {
    
    
    /**
     * Creates a new network response.
     *
     * @param statusCode     the HTTP status code
     * @param data           Response body
     * @param headers        Headers returned with this response, or null for none
     * @param notModified    whether the response was not modified
     * @param networkTimeMs  Round-trip network time to receive network response
     */
    @Deprecated
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                    boolean notModified, long networkTimeMs) {
        // The list is built from the map, so it holds one entry per key.
        this(statusCode, data, headers, toHeaderList(headers), notModified, networkTimeMs);
    }
    
    /** Creates a new network response. */
    public NetworkResponse(
                    int statusCode,
                    byte[] data,
                    boolean notModified,
                    long networkTimeMs,
                    List<Header> headers) {
        // The map is built from the list. When a name repeats, the map keeps the last value while
        // the list keeps every value.
        this(statusCode, data, toHeaderMap(headers), headers, notModified, networkTimeMs);
    }
    
    /**
     * Creates a new network response.
     *
     * @param statusCode  the HTTP status code
     * @param data        Response body
     * @param headers     Headers returned with this response, or null for none
     * @param notModified whether the response was not modified
     */
    @Deprecated
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                    boolean notModified) {
        this(statusCode, data, headers, notModified, 0);
    }
    
    public NetworkResponse(byte[] data) {
        // Status 200, not from cache, zero network time and no headers. The header map is
        // therefore empty, not null.
        this(200, data, false, 0, Collections.<Header>emptyList());
    }
    
    /**
     * Creates a new network response.
     *
     * @param data    Response body
     * @param headers Headers returned with this response, or null for none
     */
    @Deprecated
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }
    
    /**
     * Each public constructor derives one header form from the other, so the two are null together
     * or non-null together.
     */
    private NetworkResponse(
                    int statusCode,
                    byte[] data,
                    Map<String, String> headers,
                    List<Header> headerList,
                    boolean notModified,
                    long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        if (headerList == null) {
            this.headerList = null;
        } else {
            // Wrapped read-only so the list cannot be changed through this field.
            this.headerList = Collections.unmodifiableList(headerList);
        }
        // The notModified argument is stored as fromCache.
        this.fromCache = notModified;
        this.networkTimeMs = networkTimeMs;
    }
    
    /** Creates a map from a list of headers. */
    private static Map<String, String> toHeaderMap(List<Header> headers) {
        if (headers == null) {
            return null;
        }
        // Empty input gives an immutable empty map; null input gives null.
        if (headers.isEmpty()) {
            return Collections.emptyMap();
        }
        // Case-insensitive keys, so a lookup by "Content-Type" finds a header the server sent as
        // "content-type".
        Map<String, String> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }
    
    /** Creates a list from a map of headers. */
    private static List<Header> toHeaderList(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        // Empty input gives an immutable empty list; null input gives null.
        if (headers.isEmpty()) {
            return Collections.emptyList();
        }
        List<Header> result = new ArrayList<>(headers.size());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            result.add(new Header(header.getKey(), header.getValue()));
        }
        return result;
    }
    
    /** The HTTP status code. */
    public final int statusCode;
    
    /** Raw data from this response. */
    public final byte[] data;
    
    /** @deprecated Use {@link #headerList} if possible. */
    @Deprecated
    public final Map<String, String> headers;
    
    public final List<Header> headerList;
    
    /**
     * Whether the response was marked as not modified.
     */
    public final boolean fromCache;
    
    /** Network roundtrip time in milliseconds. */
    public final long networkTimeMs;
    
}
