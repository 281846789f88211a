package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class FrameRecord extends BaseRecord2 {
  /**
   * Created once per record and never replaced; getAttributes returns the live instance.
   */
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;

  /**
   * Initializes a new instance of the {@link FrameRecord} class.
   */
  public FrameRecord(Element2 other) {
    // A copy starts with fresh attributes and null cells, since field initializers run after
    // super.
    super(other);
  }

  public FrameRecord() {
    super(4);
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
   * Gets the cells
   */
  public Point2[] getCells() {
    return cells;
  }

  /**
   * Sets the cells
   */
  public void setCells(Point2[] value) {
    // Stored by reference; null until set.
    cells = value;
  }
}
