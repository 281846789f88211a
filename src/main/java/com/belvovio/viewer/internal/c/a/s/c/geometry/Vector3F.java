/*
 * Mutable 3D float vector with the same value semantics as Vector2F. The static add, subtract,
 * scale, negate, dot and cross build new instances without touching their arguments, copyTo writes
 * the components into an existing vector, and equality compares the three floats with ==.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

@SuppressWarnings({"checkstyle:MethodName", "checkstyle:MethodParamName", "checkstyle:LocalVariableName",
  "checkstyle:ParameterName"})
public class Vector3F extends AbstractValueProvider {
  private float x;
  private float y;
  private float z;

  //region #init
  public Vector3F() {
    super();
  }

  // Sets all three components to x_in, so Vector3F(0) is the zero vector that normalized returns
  // for zero length.
  public Vector3F(float x_in) {
    super();
    setX(x_in);
    setY(x_in);
    setZ(x_in);
  }

  public Vector3F(float x_in, float y_in, float z_in) {
    super();
    setX(x_in);
    setY(y_in);
    setZ(z_in);
  }
  //endregion

  //region Vector3F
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

  public final float getZ() {
    return z;
  }

  public final void setZ(float value) {
    z = value;
  }

  public final Vector3F normalized() {
    // The squares and their sum stay in float, so components above about 1.8e19 overflow to
    // Infinity before the root.
    final float len = (float) MathUtils.sqrt(getX() * getX() + getY() * getY() + getZ() * getZ());
    // Example: (0,3,4) has length 5 and gives (0,0.6,0.8).
    return len > 0 ? (new Vector3F(getX() / len, getY() / len, getZ() / len)) : (new Vector3F(0));
  }

  public static Vector3F negate(Vector3F vector_in) {
    return new Vector3F(-vector_in.getX(), -vector_in.getY(), -vector_in.getZ());
  }

  public static Vector3F add(Vector3F vector_in1, Vector3F vector_in2) {
    return new Vector3F(vector_in1.getX() + vector_in2.getX(), vector_in1.getY() + vector_in2.getY(),
      vector_in1.getZ() + vector_in2.getZ());
  }

  public static Vector3F subtract(Vector3F vector_in1, Vector3F vector_in2) {
    return new Vector3F(vector_in1.getX() - vector_in2.getX(),
      vector_in1.getY() - vector_in2.getY(),
      vector_in1.getZ() - vector_in2.getZ());
  }

  public static Vector3F scale(Vector3F vector_in, float scalar_in) {
    return new Vector3F(vector_in.getX() * scalar_in, vector_in.getY() * scalar_in, vector_in.getZ() * scalar_in);
  }

  public static Vector3F scale(float scalar_in, Vector3F vector_in) {
    return new Vector3F(vector_in.getX() * scalar_in, vector_in.getY() * scalar_in, vector_in.getZ() * scalar_in);
  }

  // Plain float sum of the component products; for unit vectors this is the cosine of the angle
  // between them.
  public static float dot(Vector3F vector_in1, Vector3F vector_in2) {
    return vector_in1.getX() * vector_in2.getX()
      + vector_in1.getY() * vector_in2.getY()
      + vector_in1.getZ() * vector_in2.getZ();
  }

  // Standard cross product formula. For (1,0,0) x (0,1,0): x = 0*0-0*1 = 0, y = 0*0-1*0 = 0, z =
  // 1*1-0*0 = 1, which gives (0,0,1). Swapping the arguments negates the result.
  public static Vector3F cross(Vector3F vector_in1, Vector3F vector_in2) {
    return new Vector3F(
      vector_in1.getY() * vector_in2.getZ() - vector_in1.getZ() * vector_in2.getY(),
      vector_in1.getZ() * vector_in2.getX() - vector_in1.getX() * vector_in2.getZ(),
      vector_in1.getX() * vector_in2.getY() - vector_in1.getY() * vector_in2.getX());
  }

  public void copyTo(Vector3F targetObject) {
    targetObject.x = x;
    targetObject.y = y;
    targetObject.z = z;
  }

  //endregion

  public Vector3F copy() {
    Vector3F result = new Vector3F();
    copyTo(result);
    return result;
  }

  @Override
  public Object clone() {
    return copy();
  }

  private boolean isEqualTo(Vector3F obj) {
    // Float == makes 0.0f equal to -0.0f and NaN unequal to everything. A vector with a NaN
    // component is therefore equal only to itself, through the reference check in equals.
    return x == obj.x && y == obj.y && z == obj.z;
  }

  @Override
  public int hashCode() {
    return HashUtil.combine(x, y, z);
  }

  @Override
  public boolean equals(Object obj) {
    if (ObjectUtils.referenceEquals(null, obj)) {
      return false;
    }
    if (ObjectUtils.referenceEquals(this, obj)) {
      return true;
    }
    if (!(obj instanceof Vector3F)) {
      return false;
    }
    return isEqualTo((Vector3F) obj);
  }

  @Override
  public Object Clone() {
    return copy();
  }

}
