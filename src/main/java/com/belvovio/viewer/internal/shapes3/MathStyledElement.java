/*
 * A math node that wraps one child with eight formatting flags (underline, strikethrough, bold,
 * italic, hidden, boxed, dotted and spacing) and a style value. The constructor sets none of the
 * flags, so all of them start false. The child is fixed at construction because its setter is
 * private.
 */
package com.belvovio.viewer.internal.shapes3;

public final class MathStyledElement extends TextBase implements
    ShapeHolder2, FontKey {
  private ShapeNode5 child;

  public final ShapeNode5 getChild() {
    return this.child;
  }

  private void setChild(ShapeNode5 value) {
    this.child = value;
  }

  private boolean underlined;

  public final boolean isUnderlined() {
    return this.underlined;
  }

  public final void setUnderlined(boolean value) {
    this.underlined = value;
  }

  private boolean strikethrough;

  public final boolean isStrikethrough() {
    return this.strikethrough;
  }

  public final void setStrikethrough(boolean value) {
    this.strikethrough = value;
  }

  private boolean bold;

  public final boolean isBold() {
    return this.bold;
  }

  public final void setBold(boolean value) {
    this.bold = value;
  }

  private boolean italic;

  public final boolean isItalic() {
    return this.italic;
  }

  public final void setItalic(boolean value) {
    this.italic = value;
  }

  private boolean hidden;

  public final boolean isHidden() {
    return this.hidden;
  }

  public final void setHidden(boolean value) {
    this.hidden = value;
  }

  private boolean boxed;

  public final boolean isBoxed() {
    return this.boxed;
  }

  public final void setBoxed(boolean value) {
    this.boxed = value;
  }

  private boolean dotted;

  public final boolean isDotted() {
    return this.dotted;
  }

  public final void setDotted(boolean value) {
    this.dotted = value;
  }

  private boolean spaced;

  public final boolean isSpaced() {
    return this.spaced;
  }

  public final void setSpaced(boolean value) {
    this.spaced = value;
  }

  /**
   * Created once in the constructor. getPartStyle returns this same object to every caller.
   */
  final NullableValue metrics;

  public MathStyledElement(ShapeNode5 child) {
    this.setChild(child);
    this.metrics = new NullableValue();
  }

  @Override
  public final ShapeNode5[] getChildren() {
    // A null child gives the shared emptyChildren array. Otherwise a new one-element array is
    // built on each call.
    if (this.getChild() == null) {
      return emptyChildren;
    } else {
      return new ShapeNode5[] {this.getChild()};
    }
  }

  @Override
  public final NullableValue getPartStyle() {
    return this.metrics;
  }
}
