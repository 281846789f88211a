/*
 * Float counterpart of Rectangle2 holding x, y, width and height, with derived right and bottom,
 * field-wise equality and copy helpers. Unlike Rectangle2 it has no edge setters, intersection or
 * containment tests.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.array.CloneableBase;

public class RectangleF2 extends CloneableBase {
  private static final RectangleF2 EMPTY = new RectangleF2();

  private float height;
  private float width;
  private float x;
  private float y;

  public RectangleF2() {
    // default constructor
  }

  public RectangleF2(float rectX, float rectY, float rectWidth, float rectHeight) {
    this.x = rectX;
    this.y = rectY;
    this.width = rectWidth;
    this.height = rectHeight;
  }

  public float getX() {
    return this.x;
  }

  public void setX(float value) {
    this.x = value;
  }

  public float getY() {
    return this.y;
  }

  public void setY(float value) {
    this.y = value;
  }

  public float getWidth() {
    return this.width;
  }

  public void setWidth(float value) {
    this.width = value;
  }

  public float getHeight() {
    return this.height;
  }

  public void setHeight(float value) {
    this.height = value;
  }

  public float getRight() {
    return this.getX() + this.getWidth();
  }

  public float getBottom() {
    return this.getY() + this.getHeight();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof RectangleF2)) {
      return false;
    }
    RectangleF2 other = ((RectangleF2) obj).copy();
    // Exact float comparison with no tolerance, so all four values must match exactly.
    return other.getX() == this.getX() && other.getY() == this.getY() && other.getWidth() == this.getWidth() && other.getHeight() == this.getHeight();
  }

  @Override
  public int hashCode() {
    // Each field is cast to long, dropping the fraction, so x values of 1.2 and 1.7 contribute the
    // same term. Shifted terms are masked to 32 bits before the final int cast. Equal rectangles
    // still hash alike.
    return (int) ((long) this.getX() ^ ((((long) this.getY() << 13) & 4294967295L) | ((long) this.getY() >> 19)) ^ (((((long) this.getWidth() << 26) & 4294967295L) | ((long) this.getWidth() >> 6)) ^ (((((long) this.getHeight() << 7) & 4294967295L) | ((long) this.getHeight() >> 25)))));
  }

  @Override
  public String toString() {
    return StringHelper.formatWith(CultureInfo2.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y, this.width, this.height);
  }

  /**
   * Overwrites all four fields of target; copy uses it on a new instance, so the returned
   * rectangle shares no state with this one.
   */
  public void copyTo(RectangleF2 target) {
    target.height = this.height;
    target.width = this.width;
    target.x = this.x;
    target.y = this.y;
  }

  public RectangleF2 copy() {
    RectangleF2 copy = new RectangleF2();
    this.copyTo(copy);
    return copy;
  }

  @Override
  public Object clone() {
    return this.copy();
  }

  @Override
  public Object Clone() {
    return this.copy();
  }

  /**
   * Casts its argument to RectangleF2, so any other type throws ClassCastException; clone and
   * Clone both just return copy().
   */
  @Override
  public void CloneTo(Object o) {
    this.copyTo((RectangleF2) o);
  }
}
