/*
 * Declares generic access rights as single-bit long flags in the upper part of the low 32 bits and
 * registers each display name with its value through a FlagsEntry in the static initializer.
 */
package com.belvovio.viewer.internal.io.access;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

@ConstantsAttribute
public final class GenericAccess extends EnumBase {
    //region Constants
    public static final long read = 0x80000000L;
    public static final long write = 0x40000000L;
    public static final long execute = 0x20000000L;
    public static final long all = 0x10000000L;
    //endregion

    //region Constructors
    private GenericAccess() {
    }

    //endregion
    static {
        register(new FlagsEntry(GenericAccess.class, Long.class) {
            {
                addConstant("Read", 0x80000000L);
                addConstant("Write", 0x40000000L);
                addConstant("Execute", 0x20000000L);
                addConstant("All", 0x10000000L);
            }
        });
    }
}
