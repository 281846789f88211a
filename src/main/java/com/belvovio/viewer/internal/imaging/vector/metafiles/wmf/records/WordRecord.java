/*
 * Base for records whose body is one 16-bit value, kept in _value for subclasses. getRecordCount
 * returns 0 here whatever the value.
 */
package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

import java.io.IOException;

public abstract class WordRecord extends WmfRecord {
  // ------------------------------------------------------------------------
  protected WordRecord() {
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  protected WordRecord(int value) {
    super();
    // The cast keeps only the low 16 bits: 0x12345 becomes 0x2345, and 0xFFFF becomes -1.
    _value = (short) value;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void read(byte[] data, int idx, int size)
    throws ImageException2, IOException {
    // Only the first two bytes at idx are read; size is not used.
    _value = BinaryUtils.readShort(data, idx);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public int getRecordCount() {
    return 0;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  protected short _value;
  // ------------------------------------------------------------------------
}
