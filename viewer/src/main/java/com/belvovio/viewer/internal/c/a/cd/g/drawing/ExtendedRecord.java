/*
 * ParametrizedElement carrying only an int flags value, stored and returned unchecked.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class ExtendedRecord extends ParametrizedElement {
  private int flags;

  public final int getFlags() {
    return flags;
  }

  public final void setFlags(int value) {
    flags = value;
  }
}
