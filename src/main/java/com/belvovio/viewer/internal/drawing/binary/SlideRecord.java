/*
 * Holds an attributes rectangle and an array of Point2 cells; a new record gets kind 3, or it
 * copies the kind of the element passed in.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class SlideRecord extends BaseRecord2 {
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;

  public SlideRecord(Element2 other) {
    super(other);
  }

  public SlideRecord() {
    super(3);
  }

  /**
   * Gets the attributes
   */
  public Rectangle2 getAttributes() {
    // Hands out the record's own rectangle, so edits through it change this record.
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
    // No copy is made; the record shares the caller's array.
    cells = value;
  }
}
