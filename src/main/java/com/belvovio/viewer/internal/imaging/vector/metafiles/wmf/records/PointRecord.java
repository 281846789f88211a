package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

import java.awt.Point;
import java.io.IOException;

/**
 * Base for records whose body is a single point of two signed 16-bit values, stored in point for
 * subclasses to use at playback. The no-argument constructor leaves point null until read runs,
 * and the public one sets it directly from ints.
 */
public abstract class PointRecord extends WmfRecord {
  // ------------------------------------------------------------------------
  protected PointRecord() {
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  public PointRecord(int x, int y) {
    super();
    point = new Point(x, y);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void read(byte[] data, int idx, int size) throws ImageException2,
    IOException {
    // y is stored first at idx and x at idx+2, so the two shorts are swapped while building the
    // Point.
    point = new Point(BinaryUtils.readShort(data, idx + 2),
      BinaryUtils.readShort(data, idx));
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // Definitions
  // ------------------------------------------------------------------------
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  protected Point point;
  // ------------------------------------------------------------------------
}
