/*
 * Holds an x and a y coordinate as doubles. The two-argument constructor rejects NaN, and the
 * no-argument constructor starts at the origin. Points compare by exact coordinate equality and
 * subtract into a Vector2D. They copy through copyTo, which copy, clone and Clone all reuse.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException;

public class Point2D2 extends AbstractValueProvider {

  /**
   * The fields are written only by the constructors and by copyTo, and copyTo assigns them
   * directly without the NaN check.
   */
  private double xCoord;
  private double yCoord;

  public Point2D2() {
    this.xCoord = 0;
    this.yCoord = 0;
  }

  public final double getXCoord() {
    return xCoord;
  }

  public final double getYCoord() {
    return yCoord;
  }

  public Point2D2(double xCoord, double yCoord) {
    // The exception names the offending parameter as "x" or "y".
    if (DoubleHelper.isNaN(xCoord)) {
      throw new ArgumentOutOfRangeException("x");
    }
    if (DoubleHelper.isNaN(yCoord)) {
      throw new ArgumentOutOfRangeException("y");
    }
    this.xCoord = xCoord;
    this.yCoord = yCoord;
  }

  /**
   * The result is point1 minus point2 per component; for example, (5, 3) minus (2, 1) gives (3,
   * 2).
   */
  public static Vector2D subtract(Point2D2 point1, Point2D2 point2) {
    return new Vector2D(point1.getXCoord() - point2.getXCoord(), point1.getYCoord() - point2.getYCoord());
  }

  @Override
  public String toString() {
    return StringUtil.format("X = {0:0.#} Y = {1:0.#}", xCoord, yCoord);
  }

  @Override
  public int hashCode() {
    return 23454;
  }


  /**
   * The cast to float can lose precision for large values or fine fractions.
   */
  final FloatPoint toFloatPoint() {
    return new FloatPoint((float) xCoord, (float) yCoord);
  }


  public Point2D2 copy() {
    Point2D2 target = new Point2D2();
    copyTo(target);
    return target;
  }

  public void copyTo(Point2D2 target) {
    target.xCoord = this.getXCoord();
    target.yCoord = this.getYCoord();
  }


  @Override
  public Object clone() {
    return this.copy();
  }


  private boolean sameAs(Point2D2 p) {
    // Equality uses exact ==, so values that differ only by rounding, such as 0.1 + 0.2 and 0.3,
    // are not equal.
    return p.xCoord == xCoord && p.yCoord == yCoord;
  }

  @Override
  public boolean equals(Object obj) {
    // null is checked first, then the same-reference shortcut, then the type test, so the cast in
    // sameAs cannot throw.
    if (ObjectUtils.referenceEquals(null, obj)) return false;
    if (ObjectUtils.referenceEquals(this, obj)) return true;
    if (!(obj instanceof Point2D2)) return false;
    return sameAs((Point2D2) obj);
  }


  @Override
  public Object Clone() {
    return this.copy();
  }
}
