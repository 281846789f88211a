package com.belvovio.viewer.internal.drawing.binary;

public final class EndRecord extends ValueRecordBase {
  /**
   * Initializes a new instance of the {@link EndRecord} class.
   */
  public EndRecord(Element2 other) {
    super(other);
  }

  /**
   * Initializes a new instance of the {@link EndRecord} class.
   */
  public EndRecord() {
    // Unlike StartRecord, this also offers a no-arg form with a fixed code.
    super(33);
  }
}
