/*
 * A named node with an abstract measure. copy returns a shallow memberwise clone that shares the
 * name reference. The checked clone exception, which Object.clone raises only for classes lacking
 * Cloneable, is wrapped as IllegalStateException.
 */
package com.belvovio.viewer.internal.layout7;

abstract class CloneableNode implements Cloneable {
  private String name;

  public abstract double measure(LengthParser node);

  final CloneableNode copy() {
    return (CloneableNode) memberwiseClone();
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String value) {
    this.name = value;
  }

  private Object memberwiseClone() {
    try {
      return clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
