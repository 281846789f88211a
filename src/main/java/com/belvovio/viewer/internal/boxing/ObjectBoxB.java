package com.belvovio.viewer.internal.boxing;

import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.c.a.ps.attributes.BoxedType;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.HyperlinkField;

/**
 * Boxes objects.
 */
@BoxedType
public final class ObjectBoxB extends HyperlinkField {
  private final GraphicsPath value;

  /**
   * Initializes a new instance of the ObjectBoxB class.
   */
  public ObjectBoxB() {
    // The default holds a fresh GraphicsPath, so getValue returns null only when null is passed
    // in.
    this.value = new GraphicsPath();
  }

  /**
   * Initializes a new instance of the ObjectBoxB class.
   *
   * @param value The value.
   */
  public ObjectBoxB(GraphicsPath value) {
    // Keeps the caller's reference, so later changes to that path show through this box.
    this.value = value;
  }

  @Override
  public Object getValue() {
    return this.value;
  }

  @Override
  public int getTypeId() {
    // Type id 0. The ids 0 to 19 are distinct across these boxes and must stay so.
    return 0;
  }
}
