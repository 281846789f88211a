/*
 * Base for records whose body carries nothing to parse: read ignores its arguments, and subclasses
 * supply getRecordCount and any playback.
 */
package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

import java.io.IOException;

public abstract class EmptyRecord extends WmfRecord {
  // ------------------------------------------------------------------------
  @Override
  public void read(byte[] data, int idx, int size)
    throws ImageException2, IOException {
    // nothing to do
  }
  // ------------------------------------------------------------------------
}
