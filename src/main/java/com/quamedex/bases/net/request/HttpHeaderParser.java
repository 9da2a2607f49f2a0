package com.quamedex.bases.net.request;

import com.quamedex.bases.utils.DFLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpHeaderParser {
    private static final String DEFAULT_CHARSET = "ISO-8859-1";
    /**
     * RFC 1123 date form, which HTTP date headers use.
     */
    private static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";
    
    /**
     * Parses an "HTTP date" String into milliseconds, or 0 if it cannot be parsed.
     */
    public static long parseDateMillis(String dateStr) {
        try {
            return createDateFormat().parse(dateStr).getTime();
        } catch (ParseException e) {
            DFLog.e("Unable to parse dateStr: %s, falling back to 0", dateStr);
            return 0;
        }
    }
    
    /** Constructs a HTTP-date string for the given time. */
    static String formatDate(long timeMillis) {
        return createDateFormat().format(new Date(timeMillis));
    }
    
    /**
     * A new formatter is made per call because SimpleDateFormat is not thread-safe. US locale
     * keeps day and month names English, and GMT is what HTTP dates require.
     */
    private static SimpleDateFormat createDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat;
    }
    
    /**
     * Takes the charset parameter after the first ';', e.g. "application/json; charset=utf-8"
     * gives "utf-8". The parameter name must be exactly "charset"; "Charset=utf-8" is skipped.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get(HTTP.CONTENT_TYPE);
        if (contentType != null) {
            String[] elements = contentType.split(";");
            // Starting at 1 skips the media type itself.
            for (int i = 1; i < elements.length; i++) {
                String[] pair = elements[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        
        return defaultCharset;
    }
    
    /**
     * Returns the charset specified in the Content-Type of this header, or the HTTP default (ISO-8859-1) if none can be found.
     */
    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, DEFAULT_CHARSET);
    }
    
}
