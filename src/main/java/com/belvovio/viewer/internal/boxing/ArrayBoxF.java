package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class ArrayBoxF extends HyperlinkField {
  private ArrayStorage value;

  /**
   * Initializes a new instance of the ArrayBoxF class.
   */
  public ArrayBoxF() {
    // The default holds a fresh ArrayStorage, so getValue is non-null unless null is passed in.
    this.value = new ArrayStorage();
  }

  /**
   * Initializes a new instance of the ArrayBoxF class.
   *
   * @param value The value.
   */
  public ArrayBoxF(ArrayStorage value) {
    // Keeps the caller's reference, so changes made through either side affect both.
    this.value = value;
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 5, distinct from every other box here.
    return 5;
  }
}
