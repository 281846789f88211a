/*
 * Reads a run of records from a BinaryReader: it first reads size + 1 int32 boundary values, then
 * passes each record's start and end values, in order, to a RecordHandler.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ArrayReader {
  private static boolean initialized;

  static void readNested(BinaryReader reader, int length, int recordSize, RecordHandler handler, String errorMessage) throws Exception {
    if (length != 0) {
      if (length < 4 || recordSize < 0 || recordSize > Integer.MAX_VALUE - 4) {
        throw new IllegalStateException(errorMessage);
      }

      // For length 28 and recordSize 4, (28 - 4) / (4 + 4) gives 3, so four int32 values are read.
      // The recordSize bound above keeps recordSize + 4 from overflowing.
      int size = (length - 4) / (recordSize + 4);
      readArray(reader, size, handler);
    }
  }

  static void readArray(BinaryReader reader, int size, RecordHandler handler) throws Exception {
    if (size < 0 || size == Integer.MAX_VALUE) {
      throw new IllegalStateException("Invalid array size: " + size);
    }

    // Integer.MAX_VALUE is rejected above because size + 1 would overflow here.
    int[] indexes = new int[size + 1];

    for (int i = 0; i < indexes.length; ++i) {
      indexes[i] = reader.readInt32();
    }

    for (int i = 0; i < size; ++i) {
      handler.handleRecord(reader, indexes[i], indexes[i + 1]);
    }

  }

  static {
    initialized = false;
  }
}
