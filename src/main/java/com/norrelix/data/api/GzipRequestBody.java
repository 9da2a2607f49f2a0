/*
 * Turns a file into a streaming OkHttp request body in one of two ways. ofCompressedFile uploads
 * the file whose path IOUtilities.gzipFile returns for the given file. ofGzipFile reads the raw
 * file and compresses it on the fly through a GzipSink. Both report a content length of -1, so the
 * size is unknown to OkHttp before writing.
 */
package com.norrelix.data.api;

import com.norrelix.data.utils.IOUtilities;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import okio.Source;

public class GzipRequestBody extends RequestBody {

    public static RequestBody ofCompressedFile(final MediaType mediaType, final File file) {
        // A null file fails here, when the body is created, rather than later when it is written.
        if (file == null) throw new NullPointerException("content == null");

        return new RequestBody() {
            @Override public MediaType contentType() {
                return mediaType;
            }

            @Override public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // Compression runs inside writeTo, so every write of this body, including a
                    // repeated one, calls gzipFile again and opens the path it returns.
                    source = Okio.source(new File(IOUtilities.gzipFile(file.getAbsolutePath())));
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }

    public static RequestBody ofGzipFile(final MediaType mediaType, final File file) {
        if (file == null) throw new NullPointerException("content == null");

        return new RequestBody() {
            @Override public MediaType contentType() {
                return mediaType;
            }

            @Override public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    // The GzipSink wraps the request sink, so the bytes sent are compressed while
                    // the file on disk stays as it is.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    gzipSink.writeAll(source);
                    // closing finishes the gzip stream and flushes buffered bytes
                    gzipSink.close();
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

    }
}
