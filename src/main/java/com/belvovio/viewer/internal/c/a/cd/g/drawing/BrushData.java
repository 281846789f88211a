/*
 * Mutable holder for a brush's integer width and height, a float angle and an optional linked
 * GradientBrushData; each setter stores its value without checks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class BrushData extends Element2 {
  private int width;

  public final int getWidth() {
    return width;
  }

  public final void setWidth(int value) {
    width = value;
  }

  private int height;

  public final int getHeight() {
    return height;
  }

  public final void setHeight(int value) {
    height = value;
  }

  private float angle;

  public final float getAngle() {
    return angle;
  }

  public final void setAngle(float value) {
    angle = value;
  }

  /**
   * Held by reference and may stay null; nothing here builds or validates it.
   */
  private GradientBrushData gradient;

  public final GradientBrushData getGradient() {
    return gradient;
  }

  public final void setGradient(GradientBrushData value) {
    gradient = value;
  }
}
