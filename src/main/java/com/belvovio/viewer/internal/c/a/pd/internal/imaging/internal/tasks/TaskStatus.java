/*
 * Defines the four task states as int constants 0 to 3 and registers a name for each with EnumBase
 * through a builder run in a static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TaskStatus extends EnumBase {
  public static final int POSTPONED = 0;
  public static final int IN_PROGRESS = 1;
  public static final int FINISHED = 2;
  public static final int FAILED = 3;

  private TaskStatus() {
  }

  static {
    // Runs once, when the class is first initialized.
    EnumBase.register(new TaskStatusRegistrar());
  }

  private static final class TaskStatusRegistrar extends ConstantEnumBuilder {
    TaskStatusRegistrar() {
      super(TaskStatus.class, Integer.class);
      this.addConstant("Postponed", 0L);
      this.addConstant("InProgress", 1L);
      this.addConstant("Finished", 2L);
      this.addConstant("Failed", 3L);
    }
  }
}
