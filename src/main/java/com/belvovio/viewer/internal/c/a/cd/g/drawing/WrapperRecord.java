/*
 * Wraps a ShapeRecord with an int kind; its size is 4 bytes plus the content's computeSize.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class WrapperRecord extends Element2 {
  private ShapeRecord content;

  public final ShapeRecord getContent() {
    return content;
  }

  public final void setContent(ShapeRecord value) {
    content = value;
  }

  private int kind;

  public final int getKind() {
    return kind;
  }

  public final void setKind(int value) {
    kind = value;
  }

  /**
   * content must be set first, or this throws NullPointerException.
   */
  public int computeSize() {
    return 4 + content.computeSize();
  }
}
