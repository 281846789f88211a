/*
 * Holds one immutable int, zero when built with the no-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

public class ValueHolder {
  private final int value;

  public ValueHolder() {
    this(0);
  }

  public ValueHolder(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }
}
