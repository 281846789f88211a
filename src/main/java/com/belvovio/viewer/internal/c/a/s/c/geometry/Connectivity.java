/*
 * Holds three 4x4 matrices and an integer depth, and passes each matrix through copy() on every
 * get and set rather than handing out or storing the caller's reference. deepClone goes through
 * cloneState, which starts from Object.clone and then swaps in copies of the matrices.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;

@SuppressWarnings({"checkstyle:MethodName", "checkstyle:MethodParamName", "checkstyle:LocalVariableName",
  "checkstyle:ParameterName"})
public class Connectivity implements DeepCloneable, Cloneable {
  private Matrix4x4 first;
  private Matrix4x4 second;
  private Matrix4x4 third;
  private int depth;

  public Connectivity() {
    first = new Matrix4x4();
    second = new Matrix4x4();
    third = new Matrix4x4();
  }

  protected Object cloneState() {
    try {
      // Object.clone carries depth over as-is and shares the matrix references, which the steps
      // below then replace.
      final Connectivity copy = (Connectivity) super.clone();
      if (second != null) {
        copy.second = second.copy();
      }
      if (first != null) {
        copy.first = first.copy();
      }
      if (third != null) {
        copy.third = third.copy();
      }
      return copy;
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  public final Matrix4x4 getFirst() {
    return first.copy();
  }

  // A null argument throws NullPointerException before the field is assigned, so the old matrix
  // stays.
  public final void setFirst(Matrix4x4 value) {
    first = value.copy();
  }

  public final Matrix4x4 getSecond() {
    return second.copy();
  }

  public final void setSecond(Matrix4x4 value) {
    second = value.copy();
  }

  public final Matrix4x4 getThird() {
    return third.copy();
  }

  public final void setThird(Matrix4x4 value) {
    third = value.copy();
  }

  public final int getDepth() {
    return depth;
  }

  public final void setDepth(int value) {
    depth = value;
  }

  @Override
  public final Object deepClone() {
    return cloneState();
  }
}
