/*
 * A math node that wraps one content element together with visibility, italic, bold, spacing and
 * alignment settings and a style value.
 */
package com.belvovio.viewer.internal.shapes3;

public final class MathScriptElement extends TextBase implements
    ShapeHolder2, ShapeBranchB {
  private ArgumentDescriptor content;

  /**
   * Unwraps the descriptor built in the constructor. getChildren returns an empty array when this
   * yields null and a one-element array otherwise.
   */
  public final ShapeNode5 getContent() {
    return this.content.getType();
  }

  private boolean visible;

  public final boolean isVisible() {
    return this.visible;
  }

  public final void setVisible(boolean value) {
    this.visible = value;
  }

  private boolean italic;

  public final boolean isItalic() {
    return this.italic;
  }

  public final void setItalic(boolean value) {
    this.italic = value;
  }

  private boolean bold;

  public final boolean isBold() {
    return this.bold;
  }

  public final void setBold(boolean value) {
    this.bold = value;
  }

  private boolean spaced;

  public final boolean isSpaced() {
    return this.spaced;
  }

  public final void setSpaced(boolean value) {
    this.spaced = value;
  }

  private byte alignment;

  public final byte getAlignment() {
    return this.alignment;
  }

  public final void setAlignment(byte value) {
    this.alignment = value;
  }

  final NullableValue metrics;

  public MathScriptElement(ShapeNode5 content) {
    // The content is kept in a descriptor made by createSized with a byte argument of 0. Italic
    // starts true; visible, bold and spaced start false, and alignment starts at 0.
    this.content = ArgumentDescriptor.createSized(content, (byte) 0);
    this.setVisible(false);
    this.setItalic(true);
    this.setBold(false);
    this.setSpaced(false);
    this.setAlignment((byte) 0);
    this.metrics = new NullableValue();
  }

  @Override
  public final ShapeNode5[] getChildren() {
    if (this.getContent() == null) {
      return emptyChildren;
    } else {
      return new ShapeNode5[] {this.getContent()};
    }
  }

  @Override
  public final NullableValue getPartStyle() {
    return this.metrics;
  }
}
