/*
 * Element owning a Cursor that starts as a new instance and passes through copy() both when stored
 * and when returned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;

public class MatrixElement extends Element2 {
  private Cursor transform;

  public MatrixElement() {
    transform = new Cursor();
  }

  public final Cursor getTransform() {
    return transform.copy();
  }

  /**
   * A null argument throws NullPointerException from value.copy().
   */
  public final void setTransform(Cursor value) {
    transform = value.copy();
  }
}
