package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class ListBoxJ extends HyperlinkField {
  /**
   * The box owns this RectangleF2 for its whole life. The constructor only fills it.
   */
  private RectangleF2 value = new RectangleF2();

  /**
   * Initializes a new instance of the ListBoxJ class.
   */
  public ListBoxJ() {
  }

  /**
   * Initializes a new instance of the ListBoxJ class.
   *
   * @param value The value.
   */
  public ListBoxJ(RectangleF2 value) {
    // Copies into the owned instance. A null argument throws NullPointerException.
    value.copyTo(this.value);
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 9, distinct from every other box here.
    return 9;
  }
}
