package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Has no no-arg constructor, so it can only be built from an existing element.
 */
public final class ImageDataRecord extends BaseRecord2 {
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;
  /**
   * Null until setData; kept by reference, so the caller and this record share one array.
   */
  private byte[] data;

  public ImageDataRecord(Element2 other) {
    super(other);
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
    cells = value;
  }

  /**
   * Gets data
   */
  public byte[] getData() {
    return data;
  }

  /**
   * Sets data
   */
  public void setData(byte[] value) {
    data = value;
  }
}
