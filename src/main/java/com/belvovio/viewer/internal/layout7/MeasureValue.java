/*
 * Double value held in a CloneableValue2 of type 0. Equality and hashing add the measure to the
 * base class's comparison, and DoubleComparer decides when two measures are equal.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class MeasureValue extends CloneableValue2 {
  private double measure;

  @Override
  final int getType() {
    return 0;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }

    MeasureValue other = (MeasureValue) obj;
    return DoubleComparer.isEqual(other.measure, measure);
  }

  /**
   * XORs the base hash with HashUtils.hashDouble of the measure, so equal measures give equal
   * contributions.
   */
  @Override
  public final int hashCode() {
    int hashResult = super.hashCode();
    return hashResult ^ HashUtils.hashDouble(measure);
  }

  final double getMeasure() {
    return measure;
  }

  final void setMeasure(double value) {
    measure = value;
  }
}
