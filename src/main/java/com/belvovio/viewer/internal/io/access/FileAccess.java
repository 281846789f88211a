/*
 * Declares bit-flag constants for file access rights as long values and, in the static
 * initializer, passes each display name and value to register through a FlagsEntry, so the names
 * and values stay paired for the EnumBase machinery.
 */
package com.belvovio.viewer.internal.io.access;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

@ConstantsAttribute
public final class FileAccess extends EnumBase {
    //region Constants
    public static final long copy = 1L;
    public static final long write = 2L;
    public static final long read = 4L;
    /**
     * 31 sets the five lowest bits, so it covers copy (1), write (2) and read (4) but not execute
     * (32).
     */
    public static final long allAccess = 31L;
    public static final long execute = 32L;
    //endregion

    //region Constructors
    private FileAccess() {
    }

    //endregion
    static {
        register(new FlagsEntry(FileAccess.class, Long.class) {
            {
                addConstant("Copy", 1L);
                addConstant("Write", 2L);
                addConstant("Read", 4L);
                addConstant("AllAccess", 31L);
                addConstant("Execute", 32L);
            }
        });
    }
}
