package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class BorderRecord extends BaseRecord2 {
  /**
   * One instance per record, never replaced; edits through getAttributes change this record.
   */
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;

  /**
   * Initializes a new instance of the {@link BorderRecord} class.
   */
  public BorderRecord(Element2 other) {
    // A copy starts with fresh attributes and null cells, because field initializers run after
    // super.
    super(other);
  }

  public BorderRecord() {
    super(87);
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
    // Keeps the reference without copying.
    cells = value;
  }
}
