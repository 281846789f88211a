/*
 * Registers the four allocation kinds with EnumBase as Integer values 0 to 3. AllocatorFactory
 * switches on these same numbers and uses this registration to name an unknown value in its error
 * message.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Types of allocation calls.
 */

public final class AllocationType extends EnumBase {

    private AllocationType() {
    }

    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(AllocationType.class, Integer.class) {
            {
                addConstant("Standard", 0L);
                addConstant("Exact", 1L);
                addConstant("ExactMaxAllowed", 2L);
                addConstant("SmallObject", 3L);
            }
        });
    }
}
