/*
 * Integer codes for the failure kind that BackgroundTask records, with a registration that gives
 * each code its display name in the enum base class.
 */
package com.belvovio.viewer.internal.tasks;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ErrorKind extends EnumBase {

    static {
        register(new ErrorKindRegistration());
    }

    private ErrorKind() {
    }

    /**
     * NONE is a task's code until it fails.
     */
    public static final int NONE = 0;
    public static final int OUT_OF_MEMORY_ERROR = 1;
    public static final int SYSTEM_ERROR = 2;

    /**
     * Each addConstant pairs a display name with one of the integer codes above.
     */
    private static final class ErrorKindRegistration extends PlainEnumInfo {

        ErrorKindRegistration() {
            super(ErrorKind.class, Integer.class);
            addConstant("None", ErrorKind.NONE);
            addConstant("OutOfMemoryError", ErrorKind.OUT_OF_MEMORY_ERROR);
            addConstant("SystemError", ErrorKind.SYSTEM_ERROR);

        }
    }
}
