/*
 * Base for records with no body fields: readBody ignores the buffer and leaves the object
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.t.b.base;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

import java.io.IOException;

public abstract class NoOpRecord extends Record {
  @Override
  public void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException {
  }
}
