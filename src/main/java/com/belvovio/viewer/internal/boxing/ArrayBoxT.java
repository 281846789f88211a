package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class ArrayBoxT extends HyperlinkField {
  private ArrayStorage value;

  /**
   * Initializes a new instance of the ArrayBoxT class.
   */
  public ArrayBoxT() {
    // The default holds a fresh ArrayStorage, so getValue is non-null unless null is passed in.
    this.value = new ArrayStorage();
  }

  /**
   * Initializes a new instance of the ArrayBoxT class.
   *
   * @param value The value.
   */
  public ArrayBoxT(ArrayStorage value) {
    // Keeps the caller's reference, so changes made through either side affect both.
    this.value = value;
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 19, the highest among these boxes and distinct from the rest.
    return 19;
  }
}
