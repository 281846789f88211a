/*
 * Turns ASCII85 digits into bytes one group at a time. Each decodeGroup gets a 32-bit value and a
 * byte count from Ascii85Tuple, and writeTuple appends that many bytes to one shared ByteWriter.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.ascii85;

import com.belvovio.viewer.internal.core.engine.rendering.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.rendering.internal.ascii85markers.Ascii85Markers;
import com.belvovio.viewer.internal.core.engine.rendering.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;

public final class Ascii85Groups {

  private Ascii85Groups() {
  }

  public static byte[] decodeAll(final PostScriptTokenizer charReader) {
    if (charReader == null) {
      throw new ArgumentNullException("charReader");
    }

    ByteWriter writer = new ByteWriter();
    while (Ascii85Markers.isEndOfData(charReader)) {
      decodeGroup(charReader, writer);
    }

    return writer.toByteArray();
  }

  private static void decodeGroup(final PostScriptTokenizer charReader, final ByteWriter writer) {
    // One-element out parameter that decodeTuple fills with the number of bytes to emit.
    final int[] bytesCount = new int[]{0};
    final long tuple = Ascii85Tuple.decodeTuple(charReader, bytesCount);
    writeTuple(tuple, bytesCount[0], writer);
  }

  private static void writeTuple(final long tuple, final int bytesCount, final ByteWriter writer) {
    for (int i = 0; i < bytesCount; ++i) {
      // Bytes go most significant first: i = 0 shifts by 24 and i = 3 by 0. Tuple 0x41424344 with
      // a count of 2 writes 0x41, then 0x42, and a count of 0 or -1 writes nothing.
      writer.writeByte((byte) (((tuple & 0xFFFFFFFFL) >> (24 - (i * 8))) & 0xFF));
    }
  }
}
