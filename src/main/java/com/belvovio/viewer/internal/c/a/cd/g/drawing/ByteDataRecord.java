/*
 * Record pairing a raw byte array with a ByteWriter and a write-only IntArrayRecord source; the
 * accessors only store and return references.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class ByteDataRecord extends ObjectRecord {
  private IntArrayRecord source;

  public final void setSource(IntArrayRecord value) {
    source = value;
  }

  /**
   * Returned as the stored instance, so changes a caller makes to it show through.
   */
  private byte[] data;

  public final byte[] getData() {
    return data;
  }

  public final void setData(byte[] value) {
    data = value;
  }

  private ByteWriter writer;

  public final ByteWriter getWriter() {
    return writer;
  }

  public final void setWriter(ByteWriter value) {
    writer = value;
  }
}
