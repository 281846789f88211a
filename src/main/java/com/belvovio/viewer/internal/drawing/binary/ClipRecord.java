package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class ClipRecord extends BaseRecord2 {
  /**
   * Created once per record and never replaced; edits through getAttributes change this record.
   */
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;

  /**
   * Initializes a new instance of the {@link ClipRecord} class.
   */
  public ClipRecord(Element2 other) {
    // Field initializers run after super, so a copy starts with fresh attributes and null cells.
    super(other);
  }

  public ClipRecord() {
    super(2);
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
    // Stored by reference, not copied; null until set.
    cells = value;
  }
}
