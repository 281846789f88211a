/*
 * Read-only chart value holding a float weight, an arbitrary value object and a label; only the
 * three-argument constructor sets them.
 */
package com.belvovio.viewer.internal.shapes3;

public class ChartValue2 implements ShapeProperty2 {
  /**
   * NaN stays as the weight after the no-argument constructor, whose label also stays empty.
   */
  private float number = Float.NaN;
  public ChartValue2() {
  }

  public ChartValue2(float number, Object value, String label) {
    this.number = number;
    this.value = value;
    this.label = label;
  }

  @Override
  public final float getWeight() {
    return number;
  }

  private Object value;
  @Override
  public final Object getValue() {
    return value;
  }

  private String label = "";
  @Override
  public final String getLabel() {
    return label;
  }
}
