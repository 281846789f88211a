package com.belvovio.viewer.internal.drawing.binary;

public final class OffsetRecord extends AbstractBaseRecord {
  /**
   * Starts at 0, also for copies; setOffset stores any value unchecked.
   */
  private int offset;

  /**
   * Initializes a new instance of the {@link OffsetRecord} class.
   */
  public OffsetRecord(Element2 other) {
    super(other);
  }

  /**
   * Sets the offset
   */
  public void setOffset(int value) {
    offset = value;
  }
}
