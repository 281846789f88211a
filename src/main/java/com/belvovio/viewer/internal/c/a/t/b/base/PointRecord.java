/*
 * Base for records whose body begins with a point, stored in point for subclasses; any bytes after
 * that point are left unread here.
 */
package com.belvovio.viewer.internal.c.a.t.b.base;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.Point;
import java.io.IOException;

public abstract class PointRecord extends Record {
  protected Point point;

  @Override
  public void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException {
    point = BinaryUtils.readPoint(buffer, i);
  }
}
