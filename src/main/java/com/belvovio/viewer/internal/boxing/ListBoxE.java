package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

@BoxedType
public class ListBoxE extends HyperlinkField {
  /**
   * The box always owns this RectangleF2, and construction only overwrites its contents.
   */
  private RectangleF2 value = new RectangleF2();

  /**
   * Initializes a new instance of the ListBoxE class.
   */
  public ListBoxE() {
  }

  /**
   * Initializes a new instance of the ListBoxE class.
   *
   * @param value The value.
   */
  public ListBoxE(RectangleF2 value) {
    // Copies the argument in. A null argument throws NullPointerException.
    value.copyTo(this.value);
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 4. This class is not final, unlike most boxes here.
    return 4;
  }
}
