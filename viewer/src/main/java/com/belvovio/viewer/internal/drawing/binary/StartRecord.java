package com.belvovio.viewer.internal.drawing.binary;

/**
 * Has no no-arg constructor, so it is only built from an existing element.
 */
public final class StartRecord extends ValueRecordBase {
  /**
   * Initializes a new instance of the {@link StartRecord} class.
   */
  public StartRecord(Element2 other) {
    super(other);
  }
}
