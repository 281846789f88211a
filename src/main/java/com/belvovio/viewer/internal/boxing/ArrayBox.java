package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public class ArrayBox extends HyperlinkField {
  private ArrayStorage value;

  /**
   * Initializes a new instance of the ArrayBox class.
   */
  public ArrayBox() {
    // The default holds a fresh ArrayStorage, so getValue is non-null unless null is passed in.
    this.value = new ArrayStorage();
  }

  /**
   * Initializes a new instance of the ArrayBox class.
   *
   * @param value The value.
   */
  public ArrayBox(ArrayStorage value) {
    // Stores the caller's reference, with no copy made here.
    this.value = value;
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 2, distinct from every other box here.
    return 2;
  }
}
