/*
 * Holds a float array by reference together with a separate count that nothing checks against the
 * array's length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class FloatArrayElement extends Element2 {
  private float[] values;

  public final float[] getValues() {
    return values;
  }

  public final void setValues(float[] value) {
    values = value;
  }

  private int count;

  public final int getCount() {
    return count;
  }

  public final void setCount(int value) {
    count = value;
  }
}
