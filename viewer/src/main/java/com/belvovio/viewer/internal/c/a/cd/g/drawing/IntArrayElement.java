/*
 * Extends the float array element with an int index array kept by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class IntArrayElement extends FloatArrayElement {
  private int[] indices;

  public final int[] getIndices() {
    return indices;
  }

  public final void setIndices(int[] value) {
    indices = value;
  }
}
