package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class ImageRecord extends BaseRecord2 {
  /**
   * Created once per record and returned live, so edits through getAttributes change this record.
   */
  private Rectangle2 attributes = new Rectangle2();
  private Point2[] cells;
  /**
   * Null until setData; the array is kept by reference, so later writes to the caller's array show
   * through getData.
   */
  private byte[] data;

  public ImageRecord(Element2 other) {
    super(other);
  }

  public ImageRecord() {
    super(56);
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
   * Gets the data
   */
  public byte[] getData() {
    return data;
  }

  /**
   * Sets the data
   */
  public void setData(byte[] value) {
    data = value;
  }
}
