/*
 * Pen object linking a BrushData and a BodyRecord, plus a reserved int that setReserved only
 * allows to be zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class PenObject extends ExtendedRecord2 {
  private int reserved;

  /**
   * Any nonzero value throws ArgumentOutOfRangeException2 naming "value" and leaves the field
   * unchanged.
   */
  public final void setReserved(int value) {
    if (value != 0) {
      throw new ArgumentOutOfRangeException2("value");
    }
    reserved = value;
  }

  private BrushData pen;

  public final BrushData getPen() {
    return pen;
  }

  public final void setPen(BrushData value) {
    pen = value;
  }

  private BodyRecord transform;

  public final BodyRecord getTransform() {
    return transform;
  }

  public final void setTransform(BodyRecord value) {
    transform = value;
  }
}
