/*
 * Holds an attributes rectangle and an array of Point2 cells, built either fresh or from an
 * existing Element2, whose kind and size it copies.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class GroupRecord extends Element2 {
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;

  public GroupRecord(Element2 other) {
    super(other);
  }

  public GroupRecord() {
    // Sets kind 88 directly on Element2; size stays at its default of zero.
    super(88);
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
    // The array is kept by reference, so later edits by the caller show through getCells.
    cells = value;
  }
}
