package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class FormatBox extends HyperlinkField {
  private Matrix2 value;

  /**
   * Initializes a new instance of the FormatBox class.
   */
  public FormatBox() {
    // The default holds a fresh Matrix2, so getValue is non-null unless null is passed in.
    this.value = new Matrix2();
  }

  /**
   * Initializes a new instance of the FormatBox class.
   *
   * @param value The value.
   */
  public FormatBox(Matrix2 value) {
    // Keeps the caller's matrix reference, and no copy is made.
    this.value = value;
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 13, distinct from every other box here.
    return 13;
  }
}
