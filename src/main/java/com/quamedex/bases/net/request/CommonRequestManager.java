/*
 * Runs HTTP requests on a pool of up to three worker threads with HttpURLConnection and hands
 * parsed results or errors to each request's callback. addRequest wraps a request in a
 * RequestCallable, submits it and records the request with its Future in the shared tasks set. The
 * callable connects, sends any POST body, reads the reply into pooled buffers, parses it and
 * passes the result to deliverResponse or deliverError, then removes its task. cancelRequests
 * marks matching requests canceled and cancels their futures, and delivery re-checks the canceled
 * flag so a canceled request gets no callback.
 */
package com.quamedex.bases.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quamedex.bases.net.impl.Header;
import com.quamedex.bases.net.impl.NetworkResponse;
import com.quamedex.bases.net.utils.ByteArrayPool;
import com.quamedex.bases.net.utils.PoolingByteArrayOutputStream;
import com.quamedex.bases.utils.DFLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonRequestManager implements IRequestManager, ThreadFactory {
    
    /**
     * Numbers the threads made by newThread, giving names such as NetworkRequestThread_1, then
     * NetworkRequestThread_2.
     */
    private AtomicInteger threadCount = new AtomicInteger();
    /**
     * Created lazily by getExecutor, which is only reached inside the tasks lock in addRequest, so
     * two callers cannot both create it.
     */
    private ThreadPoolExecutor executor;
    
    /**
     * Shared by all workers: readStream borrows its read buffer here and also hands this pool to
     * PoolingByteArrayOutputStream.
     */
    private final ByteArrayPool byteArrayPool = new ByteArrayPool(4096);
    
    
    /**
     * Pending and running requests paired with their futures; every access holds this set's
     * monitor, and entries leave through cancelRequests or through removeTask when the worker
     * ends.
     */
    private final Set<RequestTask> tasks = new HashSet<>();
    /**
     * Posts callbacks to the main looper for requests that ask for main-thread delivery.
     */
    private final Handler mainHandler;
    
    public CommonRequestManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Each Request carries its own option, so the manager keeps none.
     */
    @Override
    public void setOption(RequestOption option) {
        //do nothing, ignore request option
    }
    
    @Override
    public final void addRequest(Request request) {
        if (request == null) {
            throw new IllegalArgumentException("request is not be null.");
        }
        // Pointing the request back at this manager lets Request.cancel reach cancelRequests here.
        request.setRequestManager(this);
        synchronized (this.tasks) {
            // Submit and record happen under the same lock that cancelRequests and removeTask
            // take, so a fast worker's removeTask waits until its task is in the set.
            tasks.add(new RequestTask(request, getExecutor().submit(new RequestCallable(request))));
        }
    }
    
    @Override
    public void cancelRequests(Request.Filter filter) {
        // Marks each matching request canceled, cancels its future and drops it in one pass; a
        // request that already finished is no longer in the set and is not touched.
        synchronized (tasks) {
            Iterator<RequestTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                RequestTask task = iterator.next();
                if (filter.matches(task.request)) {
                    task.cancel();
                    iterator.remove();
                    DFLog.d("cancel request. %s", task.request);
                }
            }
        }
    }
    
    private ExecutorService getExecutor() {
        if (executor == null) {
            // Three core and three maximum threads with an unbounded queue: at most three requests
            // run at once and the rest wait in submission order. Core timeout lets idle threads
            // exit after 60 seconds, so an idle manager holds no threads.
            executor =
                            new ThreadPoolExecutor(3, 3,
                                            60000, TimeUnit.MILLISECONDS,
                                            new LinkedBlockingQueue(),
                                            this);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }
    
    /**
     * Serves as the executor's thread factory.
     */
    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("NetworkRequestThread_" + threadCount.incrementAndGet());
        DFLog.e("create network thread, name = %s", thread.getName());
        return thread;
    }
    
    /**
     * Worker body for one request on a pool thread; it ends by removing its task and returns null.
     */
    private class RequestCallable implements Callable {
        
        private Request request;
        
        public RequestCallable(Request request) {
            this.request = request;
        }
        
        @Override
        public Object call() throws Exception {
            return execute();
        }
        
        
        public Void execute() throws Exception {
            // Start time for networkTimeMs, taken from elapsedRealtime so wall-clock changes do
            // not skew it.
            long requestStart = SystemClock.elapsedRealtime();
            Request request = this.request;
            InputStream is = null;
            DFLog.e("request url = %s", request.getUrl());
            try {
                // connect url
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(request.getUrl())
                                .openConnection();
                    // Copies the JVM-wide redirect default onto this connection.
                    urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
                // HttpUtils.addRequest fills this with the default option when the builder left it
                // unset.
                RequestOption options = request.getOption();
                urlConnection.setConnectTimeout(options.getConnectTimeout());
                urlConnection.setReadTimeout(options.getReadTimeout());
                // Caching off so each request reaches the server.
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                // Every header in the option is sent, including the Charset and Content-Type that
                // RequestOption.defaultOption adds.
                for (Map.Entry<String, String> entry : options.getHeaders().entrySet()) {
                    urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
                // Method and body must be set before getResponseCode, which sends the request.
                configureMethod(urlConnection, request);
                
                // handle error
                final int responseCode = urlConnection.getResponseCode();
                // Only 200 counts as success; any other code, including other 2xx codes, becomes
                // an IOException carrying it, e.g. "connect fail : responseCode = 404".
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    deliverError(request, new IOException("connect fail : responseCode = " + responseCode));
                    urlConnection.disconnect();
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    removeTask(request);
                    return null;
                }
                is = urlConnection.getInputStream();
                // getContentLength is -1 when the server sends no length; readStream reads to end
                // of stream either way.
                byte[] bytes = readStream(is, urlConnection.getContentLength());
                // The header list from toHeaders also gives NetworkResponse its case-insensitive
                // map, which parsers use to find Content-Type.
                NetworkResponse networkResponse = new NetworkResponse(responseCode, bytes, false,
                                SystemClock.elapsedRealtime() - requestStart,
                                toHeaders(urlConnection.getHeaderFields()));
                // Parsing runs here on the worker thread, so a parser exception falls into the
                // catch below and is delivered as an error.
                deliverResponse(request, networkResponse);
            } catch (Exception e) {
                // Covers malformed URLs, timeouts, I/O failures and parse failures alike.
                deliverError(request, e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after success or a caught failure; the non-200 branch removes its task
            // itself before returning.
            removeTask(request);
            return null;
        }
    }
    
    private void configureMethod(HttpURLConnection urlConnection, Request request)
                    throws IOException {
        // Any method name is passed on as given; only POST sends a body, so a body on other
        // methods is dropped.
        urlConnection.setRequestMethod(request.getMethod());
        if (HTTP.POST.equals(request.getMethod())) {
            writeBody(urlConnection, request);
        }
    }
    
    private void writeBody(HttpURLConnection urlConnection, Request request) throws IOException {
        // A null body skips the whole block, so no Content-Type or Content-Length is added here.
        byte[] body = request.getBodyBytes();
        if (body != null) { // 如果请求体存在，将请求方法设置为 POST
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);// 允许输出数据
            // 写出数据
            urlConnection.addRequestProperty(HTTP.CONTENT_TYPE, request.getContentType());
            // Content-Length is the byte count, e.g. "42" for a 42-byte JSON body.
            urlConnection.addRequestProperty(HTTP.CONTENT_LENGTH, String.valueOf(body.length));
            // Closing the stream finishes the upload before getResponseCode reads the reply.
            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            os.write(body);
            os.close();
        }
        
    }
    
    static List<Header> toHeaders(Map<String, List<String>> responseHeaders) {
        // Flattens multi-valued fields: a name with two values becomes two Header entries with
        // that name.
        List<Header> headers = new ArrayList<>(responseHeaders.size());
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            if (entry.getKey() != null) { // Response line has null key and single value.
                for (String value : entry.getValue()) {
                    headers.add(new Header(entry.getKey(), value));
                }
            }
        }
        return headers;
    }
    
    
    /**
     * Reads the contents of an InputStream into a byte[].
     */
    private byte[] readStream(InputStream in, int contentLength) throws IOException {
        // The finally block returns the read buffer to the pool and closes this stream on every
        // path, including exceptions.
        PoolingByteArrayOutputStream bytes =
                        new PoolingByteArrayOutputStream(byteArrayPool, contentLength);
        byte[] buffer = null;
        try {
            // A null stream yields a null body.
            if (in == null) {
                return null;
            }
            buffer = byteArrayPool.getBuffer(1024);
            int count;
            // Copies up to 1024 bytes per read until read returns -1.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                DFLog.d("Error occurred when closing InputStream");
            }
            byteArrayPool.returnBuffer(buffer);
            bytes.close();
        }
    }
    
    /**
     * Removes by identity, so a distinct Request with equal fields stays; finds nothing if
     * cancelRequests already removed the task.
     */
    private void removeTask(Request request) {
        synchronized (tasks) {
            Iterator<RequestTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                RequestTask next = iterator.next();
                if (next.request == request) {
                    iterator.remove();
                }
            }
        }
    }
    
    private void deliverResponse(final Request request, NetworkResponse response) {
        // Uses the request's own parser, StringParser unless the builder set another.
        final Object result =
                        request.getParser().parse(response.data, response.headers,
                                        request.getResponseClass());
        if (request.isCallbackOnMainThread()) {
            // The canceled check runs when the posted runnable executes, so a cancel between
            // posting and running still suppresses onSuccess.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && request.getCallback() != null) {
                        request.getCallback().onSuccess(result);
                    } else {
                        DFLog.d("ignore success request successCallback %s", request);
                    }
                }
            });
        } else {
            // Without main-thread delivery the callback runs on the worker thread.
            if (!request.isCanceled() && request.getCallback() != null) {
                request.getCallback().onSuccess(result);
            } else {
                DFLog.e("ignore success request successCallback %s", request);
            }
        }
    }
    
    private void deliverError(final Request request, final Exception exception) {
        // Same threading and cancel rules as deliverResponse, calling onFailure with the original
        // exception.
        if (request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && request.getCallback() != null) {
                        request.getCallback().onFailure(exception);
                    } else {
                        DFLog.e("ignore failed request failCallback %s, Exception msg = %s",
                                        request,
                                        exception.getMessage());
                    }
                }
            });
        } else {
            if (!request.isCanceled() && request.getCallback() != null) {
                request.getCallback().onFailure(exception);
            } else {
                DFLog.e("ignore failed request failCallback %s, Exception msg = %s", request,
                                exception.getMessage());
            }
        }
    }
    
    /**
     * Links a request to its Future so cancelRequests can stop both.
     */
    private static class RequestTask {
        
        private Request request;
        private Future<Void> future;
        
        public RequestTask(Request request, Future<Void> future) {
            this.request = request;
            this.future = future;
        }
        
        public void cancel() {
            this.request.markCanceled();
            // true allows interrupting a worker already running; the canceled flag set just before
            // keeps any later delivery silent.
            this.future.cancel(true);
        }
    }
}
