/*
 * A mutable per-tile record for classes in this package. It keeps byte offsets and lengths, raw
 * and extra byte arrays, a count, a BytePixelBuffer stream and start and end positions together.
 * It has no logic: each setter stores its argument unchanged, each getter returns it, and arrays
 * and the stream are shared by reference.
 */
package com.belvovio.viewer.internal.drawing.core.ps.internal.codestream;

import com.belvovio.viewer.internal.buffer.BytePixelBuffer;

/**
 * The class is package-private, but its accessors are public. Every field starts at 0 or null
 * until it is set.
 */
class TileRecord {

  private long offset;

  private long length;

  private long headerLength;

  private byte[] data;

  private byte[] extra;

  private long count;

  private BytePixelBuffer stream;

  private long start;

  private byte[] buffer;

  private long end;

  public long getOffset() {
    return offset;
  }

  public void setOffset(final long offset) {
    this.offset = offset;
  }

  public long getLength() {
    return length;
  }

  public void setLength(final long length) {
    this.length = length;
  }

  public long getHeaderLength() {
    return headerLength;
  }

  public void setHeaderLength(final long headerLength) {
    this.headerLength = headerLength;
  }

  public byte[] getData() {
    return data;
  }

  public void setData(final byte[] data) {
    this.data = data;
  }

  public byte[] getExtra() {
    return extra;
  }

  public void setExtra(final byte[] extra) {
    this.extra = extra;
  }

  public long getCount() {
    return count;
  }

  public void setCount(final long count) {
    this.count = count;
  }

  /**
   * Declared final, so a subclass cannot change what this getter returns.
   */
  public final BytePixelBuffer getStream() {
    return stream;
  }

  public void setStream(final BytePixelBuffer stream) {
    this.stream = stream;
  }

  public long getStart() {
    return start;
  }

  public void setStart(final long start) {
    this.start = start;
  }

  public byte[] getBuffer() {
    return buffer;
  }

  public void setBuffer(final byte[] buffer) {
    this.buffer = buffer;
  }

  public long getEnd() {
    return end;
  }

  public void setEnd(final long end) {
    this.end = end;
  }

}
