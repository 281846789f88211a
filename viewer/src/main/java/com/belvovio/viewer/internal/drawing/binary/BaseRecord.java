package com.belvovio.viewer.internal.drawing.binary;

/**
 * Abstract and stateless; both constructors only forward to Element2.
 */
public abstract class BaseRecord extends Element2 {
  /**
   * Initializes a new instance of the {@link BaseRecord} class.
   */
  public BaseRecord(Element2 other) {
    super(other);
  }

  /**
   * Initializes a new instance of the {@link BaseRecord} class.
   */
  public BaseRecord(int kind) {
    super(kind);
  }
}
