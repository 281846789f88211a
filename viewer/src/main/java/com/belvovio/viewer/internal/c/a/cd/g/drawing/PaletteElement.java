/*
 * Holds a float value array and a DepthWeightRecord segment array by reference, with no check that
 * their lengths match.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class PaletteElement extends Element2 {
  private float[] values;

  public final float[] getValues() {
    return values;
  }

  public final void setValues(float[] value) {
    values = value;
  }

  private DepthWeightRecord[] segments;

  public final DepthWeightRecord[] getSegments() {
    return segments;
  }

  public final void setSegments(DepthWeightRecord[] value) {
    segments = value;
  }
}
