/*
 * Declares file creation modes as sequential long constants from 1 to 5 and registers each display
 * name with its value through a ConstantEntry when the class loads.
 */
package com.belvovio.viewer.internal.io.access;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 * File creation modes.
 */
public final class FileMode extends EnumBase {
    //region Constants
    public static final long createNew = 1L;
    public static final long createAlways = 2L;
    public static final long openExisting = 3L;
    public static final long openAlways = 4L;
    public static final long truncateExisting = 5L;
    //endregion

    //region Constructors
    private FileMode() {
    }

    //endregion
    static {
        // Registered as a ConstantEntry rather than a FlagsEntry because these values are not
        // single bits: combining them, as in 1 | 2 = 3, would collide with openExisting.
        register(new ConstantEntry(FileMode.class, Long.class) {
            {
                addConstant("CreateNew", 1L);
                addConstant("CreateAlways", 2L);
                addConstant("OpenExisting", 3L);
                addConstant("OpenAlways", 4L);
                addConstant("TruncateExisting", 5L);

            }
        });
    }
}
