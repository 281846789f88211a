/*
 * Mutable 2D float vector used as a value. The static arithmetic returns new instances and leaves
 * its inputs alone, and callers write results back with copyTo. Equality compares the components
 * with float ==, and clone and Clone both return copy().
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.s.c.I.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class Vector2F extends AbstractValueProvider {
  private float x;
  private float y;

  public Vector2F() {
    super();
  }

  /**
   * Fills both components with the same value, so Vector2F(0) is the zero vector.
   */
  public Vector2F(float key) {
    super();
    setX(key);
    setY(key);
  }

  public Vector2F(float keyX, float keyY) {
    super();
    setX(keyX);
    setY(keyY);
  }

  public Vector2F(FloatPoint key) {
    super();
    setX(key.getX());
    setY(key.getY());
  }

  public final float getX() {
    return x;
  }

  public final void setX(float value) {
    x = value;
  }

  public final float getY() {
    return y;
  }

  public final void setY(float value) {
    y = value;
  }

  /**
   * The squares are formed in float, so a component above about 1.8e19 overflows to Infinity
   * before the square root.
   */
  public final float length() {
    return (float) MathUtils.sqrt(getX() * getX() + getY() * getY());
  }

  public final Vector2F normalized() {
    final float length = (float) MathUtils.sqrt(getX() * getX() + getY() * getY());
    // Example: (3,4) has length 5 and gives (0.6,0.8). A zero-length vector gives (0,0) instead of
    // dividing by zero.
    return length > 0 ? new Vector2F(getX() / length, getY() / length) : new Vector2F(0);
  }

  public static Vector2F add(Vector2F vector_in1, Vector2F vector_in2) {
    return new Vector2F(vector_in1.getX() + vector_in2.getX(), vector_in1.getY() + vector_in2.getY());
  }

  public static Vector2F subtract(Vector2F vector_in1, Vector2F vector_in2) {
    return new Vector2F(vector_in1.getX() - vector_in2.getX(), vector_in1.getY() - vector_in2.getY());
  }

  public static Vector2F scale(Vector2F vector_in, float scalar_in) {
    return new Vector2F(vector_in.getX() * scalar_in, vector_in.getY() * scalar_in);
  }

  public static Vector2F scale(float scalar_in, Vector2F vector_in) {
    return new Vector2F(vector_in.getX() * scalar_in, vector_in.getY() * scalar_in);
  }

  /**
   * A zero scalar follows IEEE float division and gives infinite or NaN components.
   */
  public static Vector2F divide(Vector2F vector_in, float scalar_in) {
    return new Vector2F(vector_in.getX() / scalar_in, vector_in.getY() / scalar_in);
  }

  public static float dot(Vector2F vector_in1, Vector2F vector_in2) {
    return vector_in1.getX() * vector_in2.getX() + vector_in1.getY() * vector_in2.getY();
  }

  public void copyTo(Vector2F targetObject) {
    targetObject.x = x;
    targetObject.y = y;
  }

  public Vector2F copy() {
    Vector2F result = new Vector2F();
    copyTo(result);
    return result;
  }

  @Override
  public Object clone() {
    return copy();
  }

  private boolean isEqualTo(Vector2F obj) {
    // Float == treats 0.0f and -0.0f as equal and NaN as unequal to everything. A vector with a
    // NaN component therefore equals only itself, through the reference check in equals.
    return x == obj.x && y == obj.y;
  }

  @Override
  public int hashCode() {
    return HashUtil.combine(x, y);
  }

  @Override
  public boolean equals(Object obj) {
    if (ObjectUtils.referenceEquals(null, obj)) {
      return false;
    }
    if (ObjectUtils.referenceEquals(this, obj)) {
      return true;
    }
    if (!(obj instanceof Vector2F)) {
      return false;
    }
    return isEqualTo((Vector2F) obj);
  }

  @Override
  public Object Clone() {
    return copy();
  }

}
