/*
 * Holds three float components with exact equality, a hash that agrees with it, four-decimal text
 * and copying through copyTo.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.bundled.imaging.engine.runtime.conversion.TypeHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class XyzValue extends CloneableBase {
  public float x;
  public float y;
  public float z;

  public XyzValue() {
  }

  /**
   * Compares with ==, so 0.0f equals -0.0f and a NaN component never equals anything; a null
   * argument throws.
   */
  public static boolean isEqual(XyzValue left, XyzValue right) {
    return (left.x == right.x && left.y == right.y && left.z == right.z);
  }

  public static boolean isNotEqual(XyzValue left, XyzValue right) {
    return !isEqual(left, right);
  }

  public boolean equals(Object obj) {
    if (TypeHelper.isInstance(obj, XyzValue.class)) {
      return isEqual(TypeHelper.cast(obj, XyzValue.class), this);
    }
    return false;
  }

  public int hashCode() {
    // Zeros are normalised before hashing because == treats 0.0f and -0.0f as equal while their
    // bit patterns differ, so values that compare equal also hash alike.
    int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
    result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
    result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
    return result;
  }

  public String toString() {
    StringBuilderWrapper sb = new StringBuilderWrapper();
    // The F4 format prints each component with four decimals.
    sb.appendFormat("[X={0:F4};", TypeHelper.boxFloat(this.x));
    sb.appendFormat(" Y={0:F4};", TypeHelper.boxFloat(this.y));
    sb.appendFormat(" Z={0:F4}]", TypeHelper.boxFloat(this.z));
    return sb.toString();
  }

  public void copyTo(XyzValue dest) {
    dest.x = this.x;
    dest.y = this.y;
    dest.z = this.z;
  }

  public XyzValue copy() {
    XyzValue dest = new XyzValue();
    copyTo(dest);
    return dest;
  }

  public Object clone() {
    return copy();
  }

  public Object Clone() {
    return copy();
  }

  public void CloneTo(Object to) {
    // The target must be an XyzValue, because any other type fails the cast.
    copyTo((XyzValue) to);
  }
}
