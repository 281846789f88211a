/*
 * Base for records whose body opens with a 16-byte rectangle, followed by four bytes this reader
 * skips, then region data parsed into a fresh RegionShape.
 */
package com.belvovio.viewer.internal.c.a.t.b.base;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.drawing11.RegionShape;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class ExtendedRecord extends Record {
  Rectangle bounds;
  public RegionShape payload;

  @Override
  public void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException {
    bounds = BinaryUtils.readRect(buffer, i);
    i += 16;
    // The four bytes after the rectangle are not read, so the region data starts 20 bytes into the
    // body.
    i += 4;

    payload = new RegionShape();
    payload.readHeaderRegions(buffer, i);
  }
}
