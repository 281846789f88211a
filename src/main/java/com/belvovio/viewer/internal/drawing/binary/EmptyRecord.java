package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class EmptyRecord extends BaseRecord2 {
  /**
   * The only state of its own; a copy starts with fresh attributes, since field initializers run
   * after super.
   */
  private Rectangle2 attributes = new Rectangle2();

  /**
   * Initializes a new instance of the {@link EmptyRecord} class.
   */
  public EmptyRecord(Element2 other) {
    super(other);
  }

  public EmptyRecord() {
    super(43);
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
}
