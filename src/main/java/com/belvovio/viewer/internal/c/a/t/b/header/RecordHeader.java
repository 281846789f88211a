/*
 * Reads a fixed 24-byte header made of twelve 16-bit fields. A size, four bound values, two
 * resolutions and flags are read unsigned, then four signed reserved shorts. The fields are kept,
 * and the stored size is returned, raised to at least 24.
 */
package com.belvovio.viewer.internal.c.a.t.b.header;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

public final class RecordHeader {
  int left;
  int top;
  int right;
  int bottom;
  int xResolution;
  int yResolution;
  int flags;
  short reserved1;
  short reserved2;
  short reserved3;
  short reserved4;

  public int read(byte[] bytes, int position) {
    int recordSize = BinaryUtils.readUnsignedShort(bytes, position);
    position += 2;
    left = BinaryUtils.readUnsignedShort(bytes, position);
    position += 2;
    top = BinaryUtils.readUnsignedShort(bytes, position);
    position += 2;
    right = BinaryUtils.readUnsignedShort(bytes, position);
    position += 2;
    bottom = BinaryUtils.readUnsignedShort(bytes, position);
    position += 2;
    xResolution = BinaryUtils.readUnsignedShort(bytes, position);
    position += 2;
    yResolution = BinaryUtils.readUnsignedShort(bytes, position);
    position += 2;
    flags = BinaryUtils.readUnsignedShort(bytes, position);
    position += 2;
    reserved1 = BinaryUtils.readShort(bytes, position);
    position += 2;
    reserved2 = BinaryUtils.readShort(bytes, position);
    position += 2;
    reserved3 = BinaryUtils.readShort(bytes, position);
    position += 2;
    reserved4 = BinaryUtils.readShort(bytes, position);
    position += 2;

    // A stored size below 24 could not cover the header just read, so the return value is raised
    // to 24; a stored 0 returns 24, and a stored 40 returns 40.
    if (recordSize < 24) {
      recordSize = 24;
    }

    return recordSize;
  }
}
