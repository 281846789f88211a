/*
 * A math delimiter node: a sequence of child elements with opening, separating and closing
 * characters, a stretch flag, a level and a style value. The defaults are '(', '|', ')', stretchy
 * and level 0. isDefaultDelimiter reports whether all of these, plus an unset style, are still in
 * place.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.core.office.slides.exceptions.ArgumentNullException3;

public final class MathDelimiterElement extends TextBase implements
    ShapeHolder2, ShapeBranchC {
  private ShapeNodeCollection elements;

  public final ShapeNodeCollection getElements() {
    return this.elements;
  }

  private char open;

  public final char getOpen() {
    return this.open;
  }

  public final void setOpen(char value) {
    this.open = value;
  }

  private char separator;

  public final char getSeparator() {
    return this.separator;
  }

  public final void setSeparator(char value) {
    this.separator = value;
  }

  private char close;

  public final char getClose() {
    return this.close;
  }

  public final void setClose(char value) {
    this.close = value;
  }


  private boolean stretchy;

  public final boolean isStretchy() {
    return this.stretchy;
  }

  public final void setStretchy(boolean value) {
    this.stretchy = value;
  }

  private int level;

  public final int getLevel() {
    return this.level;
  }

  public final void setLevel(int value) {
    this.level = value;
  }

  final NullableValue metrics;

  MathDelimiterElement(Enumerable<ShapeNode5> mathElements, Object dummyNullValue) {
    // Runs the private constructor first, so the defaults are set before the sequence is checked
    // and stored. A null sequence throws.
    this();

    if (mathElements == null) {
      throw new ArgumentNullException3("mathElements");
    }
    this.elements = new NodeStore(mathElements);
  }

  private MathDelimiterElement() {
    this.setOpen('(');
    this.setSeparator('|');
    this.setClose(')');
    this.setStretchy(true);
    this.setLevel(0);
    this.metrics = new NullableValue();
  }

  @Override
  public final ShapeNode5[] getChildren() {
    if (this.getElements().getCount() == 0) {
      return emptyChildren;
    } else {
      ShapeNode5[] result = new ShapeNode5[this.getElements().getCount()];
      this.getElements().copyTo(result, 0);
      return result;
    }
  }

  /**
   * True only while every field still holds its default and the style returned by getPartStyle is
   * unset. Setting open to '[' or level to 1, for example, makes it false.
   */
  final boolean isDefaultDelimiter() {
    return this.getOpen() == '(' && this.getSeparator() == '|' &&
               this.getClose() == ')' && this.isStretchy() &&
               this.getLevel() == 0 && this.metrics.isValueNull();
  }

  @Override
  public final NullableValue getPartStyle() {
    return this.metrics;
  }
}
