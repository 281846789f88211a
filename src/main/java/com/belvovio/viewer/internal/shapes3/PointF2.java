/*
 * A mutable float 2D point with public X and Y fields. Its static arithmetic helpers each return a
 * new point and leave their arguments unchanged, while swap and copyTo write in place. Clone and
 * clone both go through copy, which builds an empty point and fills it with copyTo. Equality
 * compares X and Y exactly with ==, matching hashCode, which is built from the same two fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class PointF2 extends AbstractValueProvider {
  public float X;

  public float Y;

  /**
   * Zero and One are single shared instances with public fields, so writing X or Y on either
   * changes it for every caller that reads it.
   */
  public static final PointF2 Zero = new PointF2(0, 0);


  public static final PointF2 One = new PointF2(1, 1);


  public PointF2() {
  }

  public PointF2(float x, float y) {
    X = x;
    Y = y;
  }

  public String toString() {
    return StringUtil.format("X:{0}, Y:{1}", X, Y);
  }

  @Override
  public Object Clone() {
    return this.copy();
  }


  /**
   * Swaps the coordinates in place: (2, 5) becomes (5, 2).
   */
  public final void swap() {
    float temp = this.X;
    this.X = this.Y;
    this.Y = temp;
  }


  public static PointF2 add(PointF2 ptA, PointF2 ptB) {
    return new PointF2(ptA.X + ptB.X, ptA.Y + ptB.Y);
  }


  public static PointF2 subtract(PointF2 ptA, PointF2 ptB) {
    return new PointF2(ptA.X - ptB.X, ptA.Y - ptB.Y);
  }


  /**
   * The divisor is converted to float before dividing, so n = 0 yields infinities, or NaN for a
   * zero coordinate, rather than an exception.
   */
  public static PointF2 divide(PointF2 ptA, int n) {
    return new PointF2(ptA.X / (float) n, ptA.Y / (float) n);
  }


  public static PointF2 multiply(PointF2 ptA, float n) {
    return new PointF2(ptA.X * n, ptA.Y * n);
  }


  public static PointF2 negate(PointF2 ptA) {
    return new PointF2(-ptA.X, -ptA.Y);
  }


  public static boolean areEqual(PointF2 ptA, PointF2 ptB) {
    // Plain float ==, so a NaN coordinate never matches, even against the same point, while 0.0
    // and -0.0 count as equal.
    return (ptA.X == ptB.X) && (ptA.Y == ptB.Y);
  }


  public static boolean notEqual(PointF2 ptA, PointF2 ptB) {
    return !PointF2.areEqual(ptA, ptB);
  }


  public final PointD toSize() {
    return new PointD(this.X, this.Y);
  }


  /**
   * Scales each axis by its own factor: (2, 3) scaled by (10, 0.5) gives (20, 1.5).
   */
  public final PointF2 scale(float dx, float dy) {
    return new PointF2(this.X * dx, this.Y * dy);
  }


  /**
   * Takes the minimum of each axis on its own, so the result can mix coordinates: min((1, 9), (5,
   * 2)) is (1, 2).
   */
  public static PointF2 min(PointF2 ptA, PointF2 ptB) {
    return new PointF2(MathUtils.minFloat(ptA.X, ptB.X), MathUtils.minFloat(ptA.Y, ptB.Y));
  }


  public static PointF2 max(PointF2 ptA, PointF2 ptB) {
    return new PointF2(MathUtils.maxFloat(ptA.X, ptB.X), MathUtils.maxFloat(ptA.Y, ptB.Y));
  }


  /**
   * Distance from the origin. The squares are summed in float before the square root, so (3, 4)
   * gives 5.
   */
  public final double length() {
    return MathUtils.sqrt(this.X * this.X + this.Y * this.Y);
  }

  /**
   * Overwrites the target's coordinates in place; the target must not be null.
   */
  public void copyTo(PointF2 target) {
    target.X = this.X;
    target.Y = this.Y;
  }

  public PointF2 copy() {
    PointF2 dup = new PointF2();
    this.copyTo(dup);
    return dup;
  }

  public Object clone() {
    return copy();
  }

  private boolean fieldsEqual(PointF2 otherObj) {
    PointF2 other = otherObj;
    return other.X == this.X && other.Y == this.Y;
  }

  public int hashCode() {
    return HashUtil.hashOf(X, Y);
  }

  public boolean equals(Object obj) {
    if (ObjectUtils.referenceEquals(null, obj)) {
      return false;
    }
    if (ObjectUtils.referenceEquals(this, obj)) {
      return true;
    }
    // Uses instanceof, so a subclass instance with the same X and Y compares equal.
    if (!(obj instanceof PointF2)) {
      return false;
    }
    return fieldsEqual((PointF2) obj);
  }
}
