/*
 * Defines the directory error codes as plain int constants 0 through 4. When the class is
 * initialized, it registers a table with EnumBase that pairs each code with a name, such as
 * InvalidDirectoryPath for 1.
 */
package com.belvovio.viewer.internal.errors2;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Directory error codes.
 */
public final class DirectoryErrorCode extends EnumBase {
    /**
     * Unexpected error.
     */
    public static final int UNEXPECTED = 0;
    /**
     * Invalid directory path.
     */
    public static final int INVALID_DIRECTORY_PATH = 1;
    /**
     * Not enough memory.
     */
    public static final int NOT_ENOUGH_MEMORY = 2;
    /**
     * Not enough disk space.
     */
    public static final int NOT_ENOUGH_DISK_SPACE = 3;
    /**
     * Directory access denied.
     */
    public static final int DIRECTORY_ACCESS_DENIED = 4;

    /**
     * Private, so the class serves only as a holder of constants and is never instantiated.
     */
    private DirectoryErrorCode() {
    }

    /**
     * Describes the constants to EnumBase as Integer-valued members of this class. A new code
     * needs both a constant above and an addConstant call here to appear in the table.
     */
    private static final class ErrorCodeRegistrar extends PlainEnumInfo {
        ErrorCodeRegistrar() {
            super(DirectoryErrorCode.class, Integer.class);
            addConstant("Unexpected", UNEXPECTED);
            addConstant("InvalidDirectoryPath", INVALID_DIRECTORY_PATH);
            addConstant("NotEnoughMemory", NOT_ENOUGH_MEMORY);
            addConstant("NotEnoughDiskSpace", NOT_ENOUGH_DISK_SPACE);
            addConstant("DirectoryAccessDenied", DIRECTORY_ACCESS_DENIED);
        }
    }

    static {
        register(new ErrorCodeRegistrar());
    }
}
