/*
 * Integer codes for why a task failed, registered with EnumBase together with their names. Task
 * stores 1 after an OutOfMemoryError and 2 after any other Throwable; 0 is its starting value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tasks;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public final class ErrorKind extends EnumBase {

    public static final int NONE = 0;
    public static final int OUT_OF_MEMORY_ERROR = 1;
    public static final int SYSTEM_ERROR = 2;

    static {
        register(new ErrorKindDescriptor());
    }

    private ErrorKind() {
    }

    private static final class ErrorKindDescriptor extends EnumBase.ConstantEntry {

        ErrorKindDescriptor() {
            super(ErrorKind.class, Integer.class);
            addConstant("None", ErrorKind.NONE);
            addConstant("OutOfMemoryError", ErrorKind.OUT_OF_MEMORY_ERROR);
            addConstant("SystemError", ErrorKind.SYSTEM_ERROR);
        }
    }
}
