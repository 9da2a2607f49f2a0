/*
 * Wraps android.util.Log with level methods gated by the static DEBUG flag, except the ignore*
 * variants and the JSONArray overload, which always log. Messages pass through buildMessage, which
 * formats the arguments and prefixes the thread and the first caller frame outside this class.
 * Tags come from the caller's source file name for d and e, and from the static TAG for wtf, json
 * and xml. The JSON and XML helpers pretty-print with a two-space indent before logging.
 */
package com.quamedex.bases.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONObject;

public class DFLog {

    /**
     * 是否打印
     */
    public static boolean DEBUG;
    public static final String LOG_DISABLE = "LOG_DISABLE";

    /**
     * buildMessage compares frames against this name to skip every frame inside DFLog, including
     * nested calls such as json calling json.
     */
    private static final String CLASS_NAME = DFLog.class.getName();
    /**
     * Also used as the XML indent width.
     */
    private static final int JSON_INDENT = 2;

    /**
     * Used directly by wtf, json and xml, and by getTAG only when the stack is too shallow.
     */
    public static String TAG = DFLog.class.getSimpleName();

    // 修改打印的 TAG
    public static void setTag(String tag) {
        // This line is tagged by getTAG's file name, not by TAG, so setTag only changes the tag of
        // the methods that read TAG.
        d("Changing log tag to %s", tag);
        TAG = tag;
    }

    // ---------------------- D ----------------------

    public static void d(String message, Object... args) {
        if (DEBUG) {
            Log.d(getTAG(), buildMessage(message, args));
        }
    }

    /**
     * Same as d but logs even when DEBUG is false.
     */
    public static void ignoreD(String message, Object... args) {
        Log.d(getTAG(), buildMessage(message, args));
    }

    public static void d(Throwable throwable) {
        if (DEBUG) {
            Log.println(Log.DEBUG, getTAG(), Log.getStackTraceString(throwable));
        }
    }

    /**
     * Uses the given TAG rather than the caller's file name, and passes the throwable so Log
     * appends its stack trace.
     */
    public static void dThrowable(Throwable throwable, String TAG, String message, Object... args) {
        if (DEBUG) {
            Log.d(TAG, buildMessage(message, args), throwable);
        }
    }

    // ---------------------- E ----------------------

    public static void e(String message, Object... args) {
        if (DEBUG) {
            Log.e(getTAG(), buildMessage(message, args));
        }
    }

    public static void ignoreE(String message, Object... args) {
        Log.e(getTAG(), buildMessage(message, args));
    }

    /**
     * Assumes a fixed stack depth: the frame at index 4 is taken as the code that called the
     * public DFLog method, and its source file name becomes the tag. With four or fewer frames,
     * TAG is used.
     */
    private static String getTAG() {

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length > 4) {
            StackTraceElement callStackTraceElement = trace[4];
            return callStackTraceElement.getFileName();
        } else {
            return TAG;
        }
    }

    public static void e(String TAG, Throwable throwable) {
        if (DEBUG) {
            Log.println(Log.ERROR, TAG, Log.getStackTraceString(throwable));
        }
    }

    // ---------------------- WTF ----------------------

    public static void wtf(String message, Object... args) {
        // The wtf variants tag with the static TAG, not the caller's file name.
        if (DEBUG) {
            Log.wtf(TAG, buildMessage(message, args));
        }
    }

    public static void wtf(Throwable throwable, String message, Object... args) {
        if (DEBUG) {
            Log.wtf(TAG, buildMessage(message, args), throwable);
        }
    }

    // ---------------------- JSON ----------------------

    public static void json(String json) {
        json(TAG, json);
    }

    public static void json(String TAG, String json) {
        if (!DEBUG) {
            return;
        }

        // Null and empty input are logged as such instead of being parsed.
        if (TextUtils.isEmpty(json)) {
            Log.d(TAG, "Empty/Null json content");
            return;
        }
        try {
            json = json.trim();
        } catch (Exception e) {
            Log.e(TAG, "Invalid Json : " + json);
            return;
        }

        try {
            // The parser is chosen by the first character after trimming: "  [1,2]" becomes
            // "[1,2]" and is parsed as a JSONArray. Text starting with anything other than { or [
            // is logged as invalid.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                json(TAG, jsonObject);
                return;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                json(TAG, jsonArray);
                return;
            }
            Log.e(TAG, "Invalid Json : " + json);
        } catch (Exception e) {
            // Parse errors from JSONObject or JSONArray end here, and the raw text is logged.
            Log.e(TAG, "Invalid Json : " + json);
        }
    }

    public static void json(JSONObject json) {
        if (DEBUG) {
            json(TAG, json);
        }
    }

    public static void json(String TAG, JSONObject json) {

        if (DEBUG) {
            try {
                Log.d(TAG, json.toString(JSON_INDENT));
            } catch (Exception e) {
                Log.e(TAG, "Invalid Json");
            }
        }
    }

    /**
     * Unlike the JSONObject overload, this one does not check DEBUG, so a direct call always logs.
     */
    public static void json(String TAG, JSONArray json) {
        try {
            Log.d(TAG, json.toString(JSON_INDENT));
        } catch (Exception e) {
            Log.e(TAG, "Invalid Json");
        }
    }

    // ---------------------- XML ----------------------
    public static void xml(String xml) {
        xml(TAG, xml);
    }

    public static void xml(String TAG, String xml) {
        // The transformation below runs even when DEBUG is false; only the logging is gated.
        if (TextUtils.isEmpty(xml)) {
            if (DEBUG) {
                Log.d(TAG, "Empty/Null xml content");
            }
            return;
        }
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // A transformer-specific output property that sets the indent width; OutputKeys.INDENT
            // alone only turns indenting on.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(JSON_INDENT));
            transformer.transform(xmlInput, xmlOutput);
            if (DEBUG) {
                // Inserts a line break after the first '>' in the output, so the first tag stands
                // on its own line.
                Log.d(TAG, xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
            }
        } catch (TransformerException e) {
            if (DEBUG) {
                Log.e(TAG, "Invalid xml");
            }
        }
    }

    /**
     * A null args array returns the message as is, but a call with no arguments passes an empty
     * array, so String.format still runs. For example, d("100%") throws inside format and yields
     * "100% print log occur error!" with no thread or caller prefix.
     */
    private static String buildMessage(String message, Object... args) {
        try {
            String logMessage = (args == null) ? message : String.format(Locale.US, message, args);

            StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

            String caller = "<unknown>";
            // Starts at index 2 and takes the first frame outside DFLog, giving output like
            // "thread[worker, 12] (Foo.java:42): hello". If every frame is inside DFLog, the
            // caller stays "<unknown>".
            for (int i = 2; i < trace.length; i++) {
                StackTraceElement elem = trace[i];
                if (!elem.getClassName().equals(CLASS_NAME)) {
                    caller = "(" + elem.getFileName() + ":" + elem.getLineNumber() + ")";
                    break;
                }
            }
            return String.format(Locale.US, "thread[%s, %d] %s: %s", Thread.currentThread().getName(),
                    Thread.currentThread().getId(), caller, logMessage);
        } catch (Exception e) {
            return message + " print log occur error!";
        }
    }
}
