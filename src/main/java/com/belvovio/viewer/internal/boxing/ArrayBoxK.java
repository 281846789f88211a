package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class ArrayBoxK extends HyperlinkField {
  private ArrayStorage value;

  /**
   * Initializes a new instance of the ArrayBoxK class.
   */
  public ArrayBoxK() {
    // The default holds a fresh ArrayStorage, so getValue is non-null unless null is passed in.
    this.value = new ArrayStorage();
  }

  /**
   * Initializes a new instance of the ArrayBoxK class.
   *
   * @param value The value.
   */
  public ArrayBoxK(ArrayStorage value) {
    // Keeps the caller's reference, so changes made through either side affect both.
    this.value = value;
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 10, distinct from every other box here.
    return 10;
  }
}
