/*
 * Defines a single eviction policy code, FIFO with value 0, and registers its name "Fifo" with
 * EnumBase under that same number.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.options;

import com.belvovio.viewer.internal.c.a.ps.platform.EnumBase;

public final class EvictionPolicy extends EnumBase {

  private EvictionPolicy() {
  }

  public static final int FIFO = 0;

  static {
    register(new Registration());
  }

  private static final class Registration extends ConstantEntry {
    Registration() {
      super(EvictionPolicy.class, Integer.class);
      addConstant("Fifo", 0L);
    }
  }
}
