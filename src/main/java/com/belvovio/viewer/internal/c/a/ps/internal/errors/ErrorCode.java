/*
 * Defines integer error codes 0 through 4 as int constants and registers a name for each with
 * EnumBase, so that a code can be paired with its name.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.errors;

import com.belvovio.viewer.internal.c.a.ps.platform.EnumBase;

public final class ErrorCode extends EnumBase {

  private ErrorCode() {
  }

  public static final int UNEXPECTED = 0;

  public static final int INVALID_DIRECTORY_PATH = 1;

  public static final int NOT_ENOUGH_MEMORY = 2;

  public static final int NOT_ENOUGH_DISK_SPACE = 3;

  public static final int DIRECTORY_ACCESS_DENIED = 4;

  static {
    register(new Registration());
  }

  private static final class Registration extends ConstantEntry {
    Registration() {
      super(ErrorCode.class, Integer.class);
      // Each number passed here must match the int constant of the same meaning above.
      addConstant("Unexpected", 0L);
      addConstant("InvalidDirectoryPath", 1L);
      addConstant("NotEnoughMemory", 2L);
      addConstant("NotEnoughDiskSpace", 3L);
      addConstant("DirectoryAccessDenied", 4L);
    }
  }
}
