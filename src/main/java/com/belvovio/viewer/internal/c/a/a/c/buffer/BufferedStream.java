/*
 * Wraps another Stream2 and passes reads, writes, seeks, length and position calls straight to it,
 * running checkAccess before read, write and flush style calls. toByteArray builds a full copy of
 * the inner stream by seeking to each 4096-byte chunk and then restores the caller's position, and
 * asInputStream serves that copy. Disposal runs the inner stream's run2 at most once and only when
 * disposing is true.
 */
package com.belvovio.viewer.internal.c.a.a.c.buffer;

import com.belvovio.viewer.internal.render.callbacks.ObjectSupplier;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.ResilientStream;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BufferedStream extends Stream2 implements ObjectSupplier {
  public static boolean accessChecks = true;
  private final Stream2 inner;
  private boolean disposed;
  private final Object syncRoot;
  private int mode;

  public BufferedStream(Stream2 wrapped, int mode) {
    disposed = false;
    syncRoot = new Object();
    inner = wrapped;
    this.mode = mode;
  }

  public BufferedStream() {
    // The no-argument form wraps a fresh ByteArrayStream with mode 2.
    this(new ByteArrayStream(), 2);
  }

  public final Object getSyncRoot() {
    // Passes both the inner stream and this wrapper's own lock object to
    // ResilientStream.resolveSyncRoot and returns whichever object it yields.
    return ResilientStream.resolveSyncRoot(getInnerStream(), syncRoot);
  }

  public final Stream2 getInnerStream() {
    return inner;
  }

  @Override
  public boolean canRead() {
    checkAccess(1, false);
    return inner.canRead();
  }

  @Override
  public boolean canSeek() {
    return inner.canSeek();
  }

  @Override
  public boolean canWrite() {
    checkAccess(2, false);
    return inner.canWrite();
  }

  @Override
  public void flush() {
    checkAccess(2, true);
    inner.flush();
  }

  @Override
  public long length2() {
    return inner.length2();
  }

  @Override
  public long position() {
    return inner.position();
  }

  @Override
  public void setLength(long value) {
    inner.setLength(value);
  }

  /**
   * An argument that is already a BufferedStream is returned as is, so repeated wrapping never
   * nests wrappers; anything else gets a new wrapper with mode 0.
   */
  public static BufferedStream wrap(Stream2 stream) {
    if (CharFactory.is(stream, BufferedStream.class)) {
      return CharFactory.as(stream, BufferedStream.class);
    }

    return new BufferedStream(stream, 0);
  }

  @Override
  public final InputStream asInputStream() {
    checkAccess(2, true);
    // The bytes are copied when this is called, so later writes to the stream do not show up in
    // the returned InputStream.
    byte[] data = toByteArray();
    return new ByteArrayInputStream(data);
  }

  @Override
  public int read(byte[] buffer, int offset, int count) {
    checkAccess(1, true);
    return inner.read(buffer, offset, count);
  }

  @Override
  public void write(byte[] buffer, int offset, int count) {
    checkAccess(2, true);
    inner.write(buffer, offset, count);
  }

  @Override
  public int readByte() {
    checkAccess(1, true);
    return inner.readByte();
  }

  @Override
  public void writeByte(byte value) {
    checkAccess(2, true);
    inner.writeByte(value);
  }

  @Override
  public long seek(long position, int mode) {
    return inner.seek(position, mode);
  }

  @Override
  public void setPosition(long value) {
    inner.setPosition(value);
  }

  private void checkAccess(int access, boolean needDetect) {
    // Access modes are not verified.
  }

  /**
   * Needs a seekable inner stream whose length fits in an int. For a length of 10000 it reads at
   * offsets 0, 4096 and 8192, copying 4096, 4096 and 1808 bytes.
   */
  public final byte[] toByteArray() {
    long start = inner.position();
    byte[] result = new byte[(int) inner.length2()];
    byte[] chunk = new byte[4096];
    int length;

    for (long counter = 0; counter != inner.length2(); counter += length) {
      inner.seek(counter, 0);
      length = inner.read(chunk, 0, chunk.length);
      java.lang.System.arraycopy(chunk, 0, result, (int) counter, length);
    }

    // Seeking back to the saved start means the caller's read or write position is unchanged by
    // the copy.
    inner.seek(start, 0);
    return result;
  }

  @Override
  protected void dispose(boolean disposing) {
    // The disposed flag turns a second dispose call into a no-op.
    if (!disposed) {
      if ((disposing) && (inner != null))
        inner.run2();
      disposed = true;
      super.dispose(disposing);
    }
  }
}
