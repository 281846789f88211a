/*
 * Base for records whose body opens with a 16-byte rectangle, stored in bounds for subclasses to
 * use when drawing.
 */
package com.belvovio.viewer.internal.c.a.t.b.base;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectRecord extends Record {
  protected Rectangle bounds;

  @Override
  public void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException {
    bounds =
            BinaryUtils.readRect(buffer, i);
    i += 16;
  }
}
