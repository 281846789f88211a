/*
 * Holds an element whose x and y offsets are stored as the width and height of a SizeF2, together
 * with a fixed flags value. Visiting it wraps the visits made by the base element between
 * visitTransformStart and visitTransformEnd.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.SizeF2;

public class Transform2 extends Element2 {
  private SizeF2 matrix;
  private final int flags;

  public Transform2(float x, float y) {
    this(new SizeF2(x, y), 0);
  }

  /**
   * The empty size first assigned is replaced at once by the argument.
   */
  public Transform2(SizeF2 matrix, int flags) {
    this.matrix = SizeF2.empty();

    this.matrix = matrix;
    this.flags = flags;
  }

  public SizeF2 getMatrix() {
    return matrix;
  }

  public void setMatrix(SizeF2 value) {
    matrix = value;
  }

  public float getX() {
    return matrix.getWidth();
  }

  public float getY() {
    return matrix.getHeight();
  }

  /**
   * Both rounded getters pass the raw float value through UnitConverter.roundToInt.
   */
  public int getRoundedX() {
    return UnitConverter.roundToInt(getX());
  }

  public int getRoundedY() {
    return UnitConverter.roundToInt(getY());
  }

  /**
   * The start and end callbacks bracket the base element's visit, so the visitor sees the
   * transform around that content.
   */
  @Override
  public void accept(ElementVisitor writer) throws Exception {
    writer.visitTransformStart(this);
    super.accept(writer);
    writer.visitTransformEnd(this);
  }
}
