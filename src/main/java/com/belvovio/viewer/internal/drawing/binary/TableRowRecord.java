package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class TableRowRecord extends BaseRecord2 {
  private Rectangle2 attributes = new Rectangle2();
  /**
   * Rows may have different lengths; the grid is null until set and stored by reference.
   */
  private Point2[][] cellGrid;

  public TableRowRecord(Element2 obj) {
    // Field initializers run after super, so a copy starts with fresh attributes and no grid.
    super(obj);
  }

  public TableRowRecord() {
    super(91);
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
