/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool and handed back
 * when the stream grows or is closed. Each write first calls ensureCapacity, which swaps in a
 * larger pooled array before the superclass writes.
 */
package com.quamedex.bases.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
  private static final int DEFAULT_SIZE = 256;
  private final ByteArrayPool pool;

  public PoolingByteArrayOutputStream(ByteArrayPool pool) {
    this(pool, DEFAULT_SIZE);
  }

  public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
    this.pool = pool;
    // Requests at least 256 bytes, and the pool may hand back a longer array.
    this.buf = this.pool.getBuffer(Math.max(size, DEFAULT_SIZE));
  }

  @Override
  public void close() throws IOException {
    this.pool.returnBuffer(this.buf);
    // With buf null, any later write fails in ensureCapacity.
    this.buf = null;
    super.close();
  }

  @Override
  public void finalize() {
    this.pool.returnBuffer(this.buf);
  }

  private void ensureCapacity(int minCapacity) {
    if (count + minCapacity <= buf.length) {
      return;
    }
    // Requests twice the needed total: with count 200 and 100 more bytes it asks for 600. Only the
    // first count bytes are copied, then the old array goes back to the pool.
    byte[] newBuf = this.pool.getBuffer((count + minCapacity) * 2);
    System.arraycopy(buf, 0, newBuf, 0, count);
    this.pool.returnBuffer(buf);
    buf = newBuf;
  }

  @Override
  public synchronized void write(byte[] buffer, int offset, int len) {
    // Passes the extra byte count, not a total; ensureCapacity adds count itself.
    this.ensureCapacity(len);
    super.write(buffer, offset, len);
  }

  @Override
  public synchronized void write(int oneByte) {
    this.ensureCapacity(1);
    super.write(oneByte);
  }
}
