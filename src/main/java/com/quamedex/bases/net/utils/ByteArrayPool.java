/*
 * Recycles byte arrays so callers can reuse buffers instead of allocating new ones, and caps the
 * total bytes held at sizeLimit. A returned array goes into two lists that always hold the same
 * arrays. sortedBuffers is ordered by length for best-fit lookup, and usageOrder is in return
 * order so the oldest returned array is evicted first. All access goes through synchronized
 * methods.
 */
package com.quamedex.bases.net.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
  /**
   * Arrays in the order they were returned, oldest first; trimToSize evicts from the front.
   */
  private final List<byte[]> usageOrder = new LinkedList<>();
  /**
   * Compares by length only, so equal-length arrays compare equal; the subtraction cannot overflow
   * because lengths are never negative.
   */
  protected static final Comparator<byte[]> bufferComparator = new Comparator<byte[]>() {
    @Override
    public int compare(byte[] lhs, byte[] rhs) {
      return compareBuffersByLength(lhs, rhs);
    }

    public int compareBuffersByLength(byte[] lhs, byte[] rhs) {
      return lhs.length - rhs.length;
    }
  };
  /**
   * Pooled arrays, shortest first.
   */
  private final List<byte[]> sortedBuffers = new ArrayList<>(64);
  /**
   * Sum of the lengths of all pooled arrays, kept in step with both lists.
   */
  private int currentSize = 0;
  private final int sizeLimit;

  public ByteArrayPool(int sizeLimit) {
    this.sizeLimit = sizeLimit;
  }

  /**
   * Scans shortest first, so the first hit is the smallest array that fits: with pooled lengths
   * 128, 512 and 1024 and len 300 it returns the 512 array, which is longer than asked. On a miss
   * it allocates exactly len bytes, and that array is not tracked until returned.
   */
  public synchronized byte[] getBuffer(int len) {
    for (int i = 0; i < sortedBuffers.size(); i++) {
      byte[] buf = sortedBuffers.get(i);
      if (buf.length >= len) {
        currentSize -= buf.length;
        sortedBuffers.remove(i);
        usageOrder.remove(buf);
        return buf;
      }
    }

    return new byte[len];
  }

  public synchronized void returnBuffer(byte[] buf) {
    // An array longer than sizeLimit would be evicted at once by trimToSize, so it is dropped
    // here; null is ignored too.
    if (buf == null || buf.length > sizeLimit) {
      // ignore unqualified object
      return;
    }

    usageOrder.add(buf);
    // With no equal length, binarySearch returns minus the insertion point minus one, so -3
    // becomes index 2; with an equal length the array is inserted beside it.
    int pos = Collections.binarySearch(sortedBuffers, buf, bufferComparator);
    if (pos < 0) {
      pos = -pos - 1;
    }
    sortedBuffers.add(pos, buf);
    currentSize += buf.length;
    // The new array sits at the end of usageOrder, so older arrays are evicted before it.
    trimToSize();
  }

  private synchronized void trimToSize() {
    while (currentSize > sizeLimit) {
      // List.remove on arrays matches by identity, so the exact evicted array leaves
      // sortedBuffers.
      byte[] buf = usageOrder.remove(0);
      sortedBuffers.remove(buf);
      currentSize -= buf.length;
    }
  }
}
