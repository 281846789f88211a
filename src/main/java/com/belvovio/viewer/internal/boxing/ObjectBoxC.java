package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class ObjectBoxC extends HyperlinkField {
  private GraphicsPath value;

  /**
   * Initializes a new instance of the ObjectBoxC class.
   */
  public ObjectBoxC() {
    // The default holds a fresh GraphicsPath. The field is not final, unlike in ObjectBoxB.
    this.value = new GraphicsPath();
  }

  /**
   * Initializes a new instance of the ObjectBoxC class.
   *
   * @param value The value.
   */
  public ObjectBoxC(GraphicsPath value) {
    // Keeps the caller's reference. A null argument is stored, and getValue then returns null.
    this.value = value;
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 3, distinct from every other box here.
    return 3;
  }
}
