/*
 * Base for records whose whole parsed body is one int taken from its first bytes; subclasses read
 * it through the protected value field.
 */
package com.belvovio.viewer.internal.c.a.t.b.base;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.io.IOException;

public abstract class IntRecord extends Record {
  protected int value;

  @Override
  public void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException {
    value = BinaryUtils.readInt(buffer, i);
  }
}
