/*
 * Wraps another Stream2 and forwards each read, write, seek, length and position call directly to
 * it, so the stored buffer size never shapes any transfer. Read and write paths first call
 * ensureAccess or checkAccess. readAllBytes and toInputStream copy the whole source into memory
 * and put the source position back afterwards. dispose disposes the source at most once, and
 * getValue hands the source and a private lock object to SyncStream.getSyncRootOf.
 */
package com.belvovio.viewer.internal.c.a.t.b.buffering;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStream;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ValueHolder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BufferedStream extends Stream2 implements ValueHolder {
  public static boolean strictMode = true;
  private final Stream2 source;
  /**
   * Passed with the source to SyncStream.getSyncRootOf in getValue.
   */
  private final Object lock = new Object();
  private int bufferSize;
  /**
   * Makes dispose run only once, so the source is disposed and the base class is called no more
   * than one time.
   */
  private boolean disposed = false;

  @Override
  public final Object getValue() {
    return SyncStream.getSyncRootOf(getSource(), lock);
  }

  public BufferedStream(Stream2 source, int bufferSize) {
    this.source = source;
    this.bufferSize = bufferSize;
  }

  public BufferedStream() {
    this(new MemoryStream2(), 2);
  }

  public final Stream2 getSource() {
    return source;
  }

  @Override
  public boolean canRead() {
    checkAccess(1, false);

    return source.canRead();
  }

  @Override
  public boolean canWrite() {
    return source.canWrite();
  }

  @Override
  public boolean canSeek() {
    checkAccess(2, false);

    return source.canSeek();
  }

  @Override
  public void flush() {
    ensureAccess(2);

    source.flush();
  }

  @Override
  public long getLength() {
    return source.getLength();
  }

  @Override
  public long getPosition() {
    return source.getPosition();
  }

  @Override
  public void setPosition(long value) {
    source.setPosition(value);
  }

  /**
   * Returns the argument itself when it is already a BufferedStream, so wrapping twice does not
   * stack wrappers. Any other stream gets a new wrapper with buffer size 0.
   */
  public static BufferedStream wrap(Stream2 stream) {
    if (TypeHelper.isInstanceOf(stream, BufferedStream.class)) {
      return TypeHelper.coerce(stream, BufferedStream.class);
    }

    return new BufferedStream(stream, 0);
  }

  @Override
  public final InputStream toInputStream() {
    ensureAccess(2);

    byte[] bytes = readAllBytes();
    return new ByteArrayInputStream(bytes);
  }

  @Override
  public int read(byte[] buffer, int offset, int count) {
    ensureAccess(1);

    return source.read(buffer, offset, count);
  }

  @Override
  public void write(byte[] buffer, int offset, int count) {
    ensureAccess(2);

    source.write(buffer, offset, count);
  }

  @Override
  public int readByte() {
    ensureAccess(1);

    return source.readByte();
  }

  @Override
  public void writeByte(byte value) {
    ensureAccess(2);

    source.writeByte(value);
  }

  @Override
  public long seek(long offset, int origin) {
    return source.seek(offset, origin);
  }

  @Override
  public void setLength(long value) {
    source.setLength(value);
  }

  /**
   * Copies the source in 4096-byte chunks, seeking to each chunk's offset from origin 0 before
   * reading, then seeks back to the saved position. Example: a 10000-byte source is read as 4096,
   * 4096 and 1808 bytes at offsets 0, 4096 and 8192. The length is cast to int, so the whole
   * source must fit in one Java array.
   */
  public final byte[] readAllBytes() {
    long position = source.getPosition();

    byte[] bytes = new byte[(int) source.getLength()];

    byte[] buffer = new byte[4096];
    int read;
    long offset = 0;
    // The length is read again on every pass, and the loop ends once offset equals it.
    while (offset != source.getLength()) {
      source.seek(offset, 0);
      read = source.read(buffer, 0, buffer.length);
      System.arraycopy(buffer, 0, bytes, (int) offset, read);

      offset += read;
    }

    source.seek(position, 0);
    return bytes;
  }

  @Override
  protected void dispose(boolean disposing) {
    if (!disposed) {
      if (disposing) {
        if (source != null) {
          source.dispose();
        }
      }

      disposed = true;

      super.dispose(disposing);
    }
  }

  private void checkAccess(int fileAccess, boolean write) {
  }

  private void ensureAccess(int fileAccess) {
    checkAccess(fileAccess, true);
  }
}
