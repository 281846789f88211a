/*
 * Parses a bitmap draw stored as a 16-bit operation code, a rectangle, an origin point and pixel
 * data, and replays it by drawing the image into a rectangle at the origin with the width and
 * height of bounds. read must fill origin, bounds and payload before playRecord runs, or playback
 * throws a NullPointerException.
 */
package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.bitmaps;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class PaintRegionRecord extends WmfRecord {
  // ------------------------------------------------------------------------
  @Override
  public void read(byte[] data, int idx, int size) throws ImageException2, IOException {
    // The operation code here is two bytes, not four, and the signed short is sign-extended into
    // the int field.
    function = BinaryUtils.readShort(data, idx);
    idx += 2;

    // Pairs are stored y first: y at idx, x at idx+2, the height at idx+4 and the width at idx+6.
    bounds = new Rectangle(BinaryUtils.readShort(data, idx + 2), BinaryUtils.readShort(data, idx),
      BinaryUtils.readShort(data, idx + 6), BinaryUtils.readShort(data, idx + 4));
    idx += 8;

    // The origin is also stored y first, then x.
    origin = new Point(BinaryUtils.readShort(data, idx + 2), BinaryUtils.readShort(data, idx));
    idx += 4;

    payload = new BmpImage();
    // Pixels start 14 bytes past the starting offset, and size goes to loadRawPixels unchanged.
    payload.loadRawPixels(data, idx, size);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public int getRecordCount() {
    return 0x922;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void playRecord(GraphicsRenderer rnd, Metafile2 mf, int recordSize)
    throws ImageException2 {
    // The target rectangle sits at origin with the same width and height as bounds, so the image
    // is drawn without scaling between the two rectangles.
    rnd.drawImageWithMode(function, payload.getImage(),
      new Rectangle(origin.x, origin.y, bounds.width, bounds.height),
      bounds);

    super.playRecord(rnd, mf, recordSize);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // Definitions
  // ------------------------------------------------------------------------
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  Point origin;
  Rectangle bounds;
 BmpImage payload;
  int function;
  // ------------------------------------------------------------------------
}
