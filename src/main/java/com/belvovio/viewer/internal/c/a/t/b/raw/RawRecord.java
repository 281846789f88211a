/*
 * Keeps a record body as an opaque byte copy, and getRecordCount reports the size given to the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.raw;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.io.IOException;

public class RawRecord extends Record {
  private byte[] data;
  private int size;

  public RawRecord(int recordSize) {
    size = recordSize;
    data = null;
  }

  @Override
  public void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException {
    // The sum is computed in long so it cannot wrap; the check throws IOException before any
    // allocation.
    if (i < 0 || length < 0 || (long) i + length > buffer.length) {
      throw new IOException("Record body exceeds the available data");
    }
    // A length of 0 yields an empty array rather than leaving data null.
    data = new byte[length];
    for (int k = 0; k < length; ++k) {
      data[k] = buffer[i + k];
    }
  }

  @Override
  public int getRecordCount() {
    return size;
  }
}
