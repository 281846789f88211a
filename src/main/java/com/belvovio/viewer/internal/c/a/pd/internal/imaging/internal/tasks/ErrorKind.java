/*
 * Defines the error kinds as int constants and registers matching names with EnumBase, so the
 * values 0 to 2 can be mapped to and from names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ErrorKind extends EnumBase {
  public static final int NONE = 0;
  public static final int OUT_OF_MEMORY = 1;
  public static final int SYSTEM_ERROR = 2;

  private ErrorKind() {
  }

  static {
    // Runs once, when the class is first initialized.
    EnumBase.register(new ErrorKindRegistrar());
  }

  private static final class ErrorKindRegistrar extends ConstantEnumBuilder {
    ErrorKindRegistrar() {
      super(ErrorKind.class, Integer.class);
      this.addConstant("None", 0L);
      this.addConstant("OutOfMemoryError", 1L);
      this.addConstant("SystemError", 2L);
    }
  }
}
