/*
 * A math node holding one child, an integer argCount and a style value. The child can only be set
 * at construction because its setter is private, and the one-argument constructor uses 2 as
 * argCount.
 */
package com.belvovio.viewer.internal.shapes3;

public final class MathSingleChild extends TextBase implements ShapeHolder2,
    EncodingParamsTable {
  private ShapeNode5 child;

  public final ShapeNode5 getChild() {
    return this.child;
  }

  private void setChild(ShapeNode5 value) {
    this.child = value;
  }

  private int argCount;

  public final int getArgCount() {
    return this.argCount;
  }

  public final void setArgCount(int value) {
    this.argCount = value;
  }

  final NullableValue metrics;

  public MathSingleChild(ShapeNode5 child) {
    this(child, 2);
  }

  /**
   * The barStyle argument is stored as argCount.
   */
  public MathSingleChild(ShapeNode5 child, int barStyle) {
    this.setChild(child);
    this.setArgCount(barStyle);
    this.metrics = new NullableValue();
  }

  @Override
  public final ShapeNode5[] getChildren() {
    return super.toArray(this.getChild());
  }

  @Override
  public final NullableValue getPartStyle() {
    return this.metrics;
  }
}
