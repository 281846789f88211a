/*
 * Fills a fixed-size byte array in order, from a BinaryReader or from other arrays, and tracks the
 * fill in position. Both fill methods refuse to write once the buffer is full or past its end.
 * Each returns true once the last byte is in place.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.bytebuffer;

import com.belvovio.viewer.internal.core.engine.rendering.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class FixedBuffer {

  private final byte[] data;
  private int position;

  public FixedBuffer(final int size) {
    data = new byte[size];
    position = 0;
  }

  /**
   * Returns the backing array itself, so its contents reflect every fill so far.
   */
  public byte[] getData() {
    return data;
  }

  public boolean isFull() {
    return position == data.length;
  }

  public boolean readFrom(final int count, final BinaryReader binaryReader) {
    if (position >= data.length) {
      throw new InvalidStateException("Buffer is filled yet.");
    }
    // With size 8 and position 5, a count of 3 fills the buffer and returns true, while a count of
    // 4 throws.
    if (position + count > data.length) {
      throw new InvalidStateException("Too much data.");
    }

    binaryReader.read(data, position, count);
    position += count;

    return position == data.length;
  }

  public boolean write(final byte[] partial) {
    if (partial == null) {
      throw new ArgumentException("The partial can not be null");
    }
    final int count = partial.length;

    if (position >= data.length) {
      throw new InvalidStateException("Buffer is already filled.");
    }

    if (position + count > data.length) {
      throw new InvalidStateException("Too much data.");
    }

    System.arraycopy(partial, 0, data, position, partial.length);
    position += count;

    return position == data.length;
  }
}
