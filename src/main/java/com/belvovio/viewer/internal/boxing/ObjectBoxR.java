package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class ObjectBoxR extends HyperlinkField {
  private GraphicsPath value;

  /**
   * Initializes a new instance of the ObjectBoxR class.
   */
  public ObjectBoxR() {
    // The default holds a fresh GraphicsPath, so getValue is non-null unless null is passed in.
    this.value = new GraphicsPath();
  }

  /**
   * Initializes a new instance of the ObjectBoxR class.
   *
   * @param value The value.
   */
  public ObjectBoxR(GraphicsPath value) {
    // Keeps the caller's reference, so later changes to that path show through this box.
    this.value = value;
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 17, distinct from every other box here.
    return 17;
  }
}
