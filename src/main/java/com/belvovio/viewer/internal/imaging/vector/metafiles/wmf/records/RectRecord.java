/*
 * Base for records whose body is a rectangle given as two corners of signed 16-bit values, turned
 * into a java.awt.Rectangle in bounds. The vertical span is normalized, the horizontal span is
 * not.
 */
package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectRecord extends WmfRecord {
  // ------------------------------------------------------------------------
  protected RectRecord() {
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  public RectRecord(Rectangle bounds) {
    super();

    // The caller's Rectangle is kept as the same reference.
    this.bounds = bounds;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void read(byte[] data, int idx, int size) throws ImageException2,
    IOException {
    // Corners are stored in reverse: y2 at idx, x2 at idx+2, y1 at idx+4 and x1 at idx+6.
    short x1 = BinaryUtils.readShort(data, idx + 6);
    short y1 = BinaryUtils.readShort(data, idx + 4);
    short x2 = BinaryUtils.readShort(data, idx + 2);
    short y2 = BinaryUtils.readShort(data, idx);

    // y is the smaller of the two y values and the height is their distance: y1 40 and y2 10 give
    // y 10 and height 30. The width is x2 - x1 with no such step, so x1 25 and x2 5 give x 25 and
    // width -20.
    bounds = new Rectangle(
      x1,
      y1 < y2 ? y1 : y2,
      x2 - x1,
      y1 < y2 ? y2 - y1 : y1 - y2);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // Definitions
  // ------------------------------------------------------------------------
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  protected Rectangle bounds;
  // ------------------------------------------------------------------------
}
