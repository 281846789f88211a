package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class FillRecord extends BaseRecord2 {
  /**
   * Created once and never replaced; getAttributes returns the live instance, so changes affect
   * this record.
   */
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;

  public FillRecord(Element2 other) {
    super(other);
  }

  public FillRecord() {
    super(6);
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
    // Stored by reference; cells are null until set.
    cells = value;
  }
}
