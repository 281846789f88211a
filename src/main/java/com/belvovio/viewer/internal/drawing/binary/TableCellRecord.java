package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class TableCellRecord extends BaseRecord2 {
  private Rectangle2 attributes = new Rectangle2();
  /**
   * Jagged grid kept by reference; it stays null until setCellGrid, also on records copied from
   * another element.
   */
  private Point2[][] cellGrid;

  public TableCellRecord(Element2 other) {
    super(other);
  }

  public TableCellRecord() {
    super(7);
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
