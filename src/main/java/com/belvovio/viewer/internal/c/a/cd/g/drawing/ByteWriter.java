/*
 * Fills a fixed-size byte buffer across successive append calls and reports when the buffer
 * becomes exactly full.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;

public final class ByteWriter {
  private final byte[] buffer;
  private int position;

  public ByteWriter(int capacity) {
    buffer = new byte[capacity];
    position = 0;
  }

  public final byte[] getBuffer() {
    return buffer;
  }

  /**
   * With capacity 8, appending 5 bytes returns false and then 3 more returns true. Any later call
   * throws, even with an empty array, and zero capacity throws on the first call.
   */
  public final boolean append(byte[] data) {
    if (position >= buffer.length) {
      throw new ShapeException("Buffer is filled yet.");
    }
    // Overflow is rejected before copying, so a failed call leaves both buffer and position
    // unchanged.
    if (position + data.length > buffer.length) {
      throw new ShapeException("Too much data.");
    }
    System.arraycopy(data, 0, buffer, position, data.length);
    position += data.length;
    return position == buffer.length;
  }
}
