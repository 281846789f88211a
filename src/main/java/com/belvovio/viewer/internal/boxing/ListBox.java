package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class ListBox extends HyperlinkField {
  /**
   * Each instance owns its RectangleF2 from the start. The constructor fills it instead of
   * replacing it.
   */
  private RectangleF2 value = new RectangleF2();

  /**
   * Initializes a new instance of the ListBox class.
   */
  public ListBox() {
  }

  /**
   * Initializes a new instance of the ListBox class.
   *
   * @param value The value.
   */
  public ListBox(RectangleF2 value) {
    // Copies into the box's own instance. A null argument throws NullPointerException.
    value.copyTo(this.value);
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 1, distinct from every other box here.
    return 1;
  }
}
