/*
 * Defines the storage error codes as int constants and registers the same name-value pairs with
 * EnumBase when the class is initialised. The constants and the registrar entries must be kept in
 * step by hand.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.storage;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ErrorCode extends EnumBase {
    public static final int Unexpected = 0;
    public static final int InvalidDirectoryPath = 1;
    public static final int NotEnoughMemory = 2;
    public static final int NotEnoughDiskSpace = 3;
    public static final int DirectoryAccessDenied = 4;

    static {
        register(new ErrorCodeRegistrar());
    }

    private ErrorCode() {
    }

    private static final class ErrorCodeRegistrar extends EnumBase.ConstantEnumBuilder {
        ErrorCodeRegistrar() {
            super(ErrorCode.class, Integer.class);
            addConstant("Unexpected", 0L);
            addConstant("InvalidDirectoryPath", 1L);
            addConstant("NotEnoughMemory", 2L);
            addConstant("NotEnoughDiskSpace", 3L);
            addConstant("DirectoryAccessDenied", 4L);
        }
    }

}
