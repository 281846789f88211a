package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.support.model.RenderState;

public final class ArcRecord extends BaseRecord2 {
  private Rectangle2 attributes = new Rectangle2();
  /**
   * Width is an int, height and depth are floats; all start at 0 and are not validated when set.
   */
  private int width;
  private float height;
  private float depth;
  /**
   * Null until setPoints and shared by reference with the caller.
   */
  private RenderState[] points;

  public ArcRecord(Element2 other) {
    // A copy gets fresh attributes, zero sizes and null points, because field initializers run
    // after super.
    super(other);
  }

  public ArcRecord() {
    super(97);
  }

  /**
   * Gets the attributes
   */
  public Rectangle2 getAttributes() {
    return attributes;
  }

  /**
   * Copies {@code other} into the attributes
   */
  public void copyAttributesTo(Rectangle2 other) {
    other.copyTo(attributes);
  }

  /**
   * Gets the width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Sets the width
   */
  public void setWidth(int value) {
    width = value;
  }

  /**
   * Gets the height
   */
  public float getHeight() {
    return height;
  }

  /**
   * Sets the height
   */
  public void setHeight(float value) {
    height = value;
  }

  /**
   * Gets the depth
   */
  public float getDepth() {
    return depth;
  }

  /**
   * Sets the depth
   */
  public void setDepth(float value) {
    depth = value;
  }

  /**
   * Gets the points
   */
  public RenderState[] getPoints() {
    return points;
  }

  /**
   * Sets the points
   */
  public void setPoints(RenderState[] value) {
    points = value;
  }
}
