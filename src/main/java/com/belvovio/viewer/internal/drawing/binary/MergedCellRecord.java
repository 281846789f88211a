package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class MergedCellRecord extends BaseRecord2 {
  private Rectangle2 attributes = new Rectangle2();
  /**
   * Null until setCellGrid; the outer array and its rows are shared with the caller, not copied.
   */
  private Point2[][] cellGrid;

  /**
   * Initializes a new instance of the {@link MergedCellRecord} class.
   */
  public MergedCellRecord(Element2 other) {
    // A copy starts with fresh attributes and a null grid, since field initializers run after
    // super.
    super(other);
  }

  public MergedCellRecord() {
    super(90);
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
   * Gets the cell grid
   */
  public Point2[][] getCellGrid() {
    return cellGrid;
  }

  /**
   * Sets the cell grid
   */
  public void setCellGrid(Point2[][] value) {
    cellGrid = value;
  }
}
