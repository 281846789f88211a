/*
 * Wraps a FontStream so that each managed thread reads the source's full content once and then
 * reuses an in-memory copy. openStream fills a cache keyed by thread id on first use and rewinds
 * that copy on every call. acquire and release keep a nesting counter. While the counter is above
 * zero, isSeekable reports false. The release that brings it to zero closes and drops only the
 * calling thread's copy, leaving other threads' copies in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.threading2.ManagedThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A {@link FontStream} wrapper that keeps the content of its source in memory, one copy per thread.
 */
public class CachingStreamProxy extends FontStream {

  private static final Logger LOGGER = Diagnostics.createLogger(CachingStreamProxy.class.getName());
  private FontStream source;
  /**
   * Volatile because isSeekable reads it without taking the lock that acquire and release hold.
   */
  private volatile int lockDepth = 0;

  private Dictionary3<Integer, MemoryStream2> cache = new Dictionary3<Integer, MemoryStream2>();

  public CachingStreamProxy(FontStream stream) {
    source = stream;
    setDescriptor(stream.getDescriptor());
    lockDepth = 0;
  }

  @Override
  public synchronized InputStream openStream() {
    // The managed thread id, narrowed to int, is the cache key, so repeated calls on one thread
    // share one copy.
    int id = (int) ManagedThread.current().getManagedThreadId();
    MemoryStream2[] entries = {null};
    boolean createEntry = !cache.tryGetValue(id, entries);
    MemoryStream2 entry = entries[0];
    if (createEntry) {
      InputStream stream = source.openStream();
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = stream.read(chunk)) != -1) {
          out.write(chunk, 0, n);
        }
        stream.close();
        byte[] buffer = out.toByteArray();
        MemoryStream2 byteStream = new MemoryStream2(buffer);

        cache.set_Item(id, byteStream);
        entry = byteStream;
      } catch (IOException e) {
        LOGGER.log(Level.INFO, "Exception occur", e);
        // Wrapped in an unchecked exception because openStream declares no checked exception.
        throw new IllegalStateException(e);
      }

    }

    // Rewinds the shared copy so every call starts reading at byte 0.
    entry.setPosition(0);
    return entry.toInputStream();
  }

  @Override
  public boolean isSeekable() {
    if (lockDepth > 0) {
      return false;
    } else {
      return super.isSeekable();
    }
  }

  public synchronized void acquire() {
    lockDepth++;
  }

  public synchronized void release() {
    if (lockDepth > 0) {
      lockDepth--;
    }

    // Also reached when release runs with no prior acquire, because the counter is clamped at 0.
    if (lockDepth == 0) {
      int id = (int) ManagedThread.current().getManagedThreadId();
      MemoryStream2[] entry = {null};
      if (cache.tryGetValue(id, entry)) {
        entry[0].close();
        cache.removeItemByKey(id);
      }
    }
  }

  public FontStream getSource() {
    return source;
  }

  @Override
  public Object duplicate() {
    // The duplicate shares the source but starts with an empty cache and a zero counter.
    return new CachingStreamProxy(source);
  }
}
