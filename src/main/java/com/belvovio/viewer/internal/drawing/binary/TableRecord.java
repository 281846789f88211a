package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class TableRecord extends BaseRecord2 {
  private Rectangle2 attributes = new Rectangle2();
  /**
   * Array of rows, each an array of cells; rows may differ in length or be null. Null until
   * setCellGrid.
   */
  private Point2[][] cellGrid;

  /**
   * Initializes a new instance of the {@link TableRecord} class.
   */
  public TableRecord(Element2 other) {
    super(other);
  }

  public TableRecord() {
    super(8);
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
    // Stores the outer array reference only; neither it nor its rows are copied.
    cellGrid = value;
  }
}
