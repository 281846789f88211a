/*
 * Reads record type 0x38 into the base path fields. The layout is bounds, then a count, then count
 * points stored as two 4-byte ints each, then count type bytes.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;
import java.awt.Point;
import java.io.IOException;

public final class PathRecordLong extends PathRecordBase {

  @Override
  public void readData(byte[] data, int offset, int dataSize) throws StreamException, IOException {
    bounds = ByteReader.readRectInt(data, offset);
    offset += 16;

    int count = ByteReader.readInt(data, offset);
    offset += 4;

    // Each entry needs 8 point bytes plus 1 type byte, so count may be at most the remaining bytes
    // divided by 9. With 90 bytes left, up to 10 points are accepted.
    if (count < 0 || count > (data.length - offset) / 9) {
      throw new IOException("Can't read path");
    }

    types = new byte[count];
    points = new Point[count];
    for (int i = 0; i < count; i++) {
      points[i] = ByteReader.readPointInt(data, offset);
      offset += 8;
    }
    // All type bytes follow all the points, so this loop starts at the offset where the point loop
    // stopped.
    for (int i = 0; i < count; i++) {
      types[i] = data[offset];
      offset++;
    }
  }

  @Override
  public int getType() {
    return 0x38;
  }
}
