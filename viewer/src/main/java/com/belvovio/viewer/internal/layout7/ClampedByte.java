/*
 * Holds an int kept within 0 to 255 and hashed by that value; next returns a shallow copy made
 * through Object.clone.
 */
package com.belvovio.viewer.internal.layout7;

final class ClampedByte implements Nestable, Cloneable {

  private int value;

  @Override
  public final boolean isEmpty8() {
    return false;
  }

  @Override
  public final Nestable next() {
    return (Nestable) memberwiseClone();
  }

  @Override
  public final int hashCode() {
    return value;
  }

  final int getValue() {
    return value;
  }

  final void setValue(int newValue) {
    // Out-of-range values are clamped, e.g. 300 becomes 255 and -5 becomes 0.
    value = (newValue > 255) ? 255 : (newValue < 0) ? 0 : newValue;
  }

  final boolean isZero() {
    if (value == 0) {
      return true;
    }
    return false;
  }

  private Object memberwiseClone() {
    try {
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
