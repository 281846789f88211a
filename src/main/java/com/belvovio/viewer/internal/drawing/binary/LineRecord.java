/*
 * Holds an attributes rectangle and an array of Point2 cells; the no-argument constructor gives
 * kind 85, the other takes its kind from an existing element.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class LineRecord extends BaseRecord2 {
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;

  public LineRecord(Element2 other) {
    super(other);
  }

  public LineRecord() {
    super(85);
  }

  /**
   * Gets the attributes
   */
  public Rectangle2 getAttributes() {
    // Returns the live instance, so callers change the record's own attributes, not a copy.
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
    // The array is stored without copying, so the caller and record share it.
    cells = value;
  }
}
