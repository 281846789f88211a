/*
 * Keeps a record kind chosen by the caller together with a private copy of the record body, and
 * replays as a no-op through the empty base playRecord. getRecordCount returns the short given to
 * the constructor, sign-extended to int.
 */
package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.generic;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.io.IOException;

public final class ShortRecord extends WmfRecord {
  // ------------------------------------------------------------------------
  public ShortRecord(short value) {
     _value = value;
    _data = null;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void read(byte[] data, int idx, int size)
    throws ImageException2, IOException {
    // The bounds check compares idx against data.length - size instead of computing idx + size,
    // which cannot overflow when size is not negative. For example, data.length 10, idx 8 and size
    // 4 gives 8 > 6, so it throws.
    if (size < 0 || idx < 0 || idx > data.length - size) {
      throw new IOException("Record size exceeds available data");
    }
    // The copy means later changes to the caller's array do not reach this record; a size of 0
    // gives an empty array.
    _data = new byte[size];
    for (int i = 0; i < size; i++) {
      _data[i] = data[idx + i];
    }
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public int getRecordCount() {
    return _value;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void playRecord(GraphicsRenderer rnd, Metafile2 mf, int recordSize)
    throws ImageException2 {
     super.playRecord(rnd, mf, recordSize);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  private byte[] _data;
   /**
    * Set only in the constructor; read never changes it.
    */
   private short _value;
  // ------------------------------------------------------------------------
}
