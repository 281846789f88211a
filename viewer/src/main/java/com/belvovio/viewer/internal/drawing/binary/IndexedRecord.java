package com.belvovio.viewer.internal.drawing.binary;

public final class IndexedRecord extends ValueRecordBase {
  /**
   * Stays -1 until setIndex; copies also start at -1 because the index is not carried over.
   */
  private int index = -1;

  /**
   * Initializes a new instance of the {@link IndexedRecord} class.
   */
  public IndexedRecord(Element2 other) {
    super(other);
  }

  public IndexedRecord() {
    super(34);
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int value) {
    index = value;
  }
}
