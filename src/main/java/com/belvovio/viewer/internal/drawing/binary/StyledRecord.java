package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;

public final class StyledRecord extends BaseRecord2 {
  /**
   * Created once per record and never replaced; getAttributes returns the live instance.
   */
  private Rectangle2 attributes = new Rectangle2();
  /**
   * Like attributes, created once and never replaced; getStyles returns it live, so edits through
   * it change this record.
   */
  private Size2 styles = new Size2();

  /**
   * Initializes a new instance of the {@link StyledRecord} class.
   */
  public StyledRecord(Element2 other) {
    // A copy starts with fresh attributes and styles, since field initializers run after super.
    super(other);
  }

  public StyledRecord() {
    super(44);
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
   * Gets styles
   */
  public Size2 getStyles() {
    return styles;
  }

  /**
   * Copies {@code other} into the styles
   */
  public void copyStylesTo(Size2 other) {
    other.copyTo(styles);
  }
}
