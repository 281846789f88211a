/*
 * Defines the four allocation-type codes 0 to 3 as int constants. A static initializer registers
 * them with display names and an Integer base type, so EnumBase can map a code to its name.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class AllocationType extends EnumBase {
    public static final int STANDARD = 0;
    public static final int EXACT = 1;
    public static final int EXACT_MAX_ALLOWED = 2;
    public static final int SMALL_OBJECT = 3;

    private AllocationType() {
    }

    static {
        register(new AllocationTypeInfo());
    }

    private static final class AllocationTypeInfo extends PlainEnumInfo {
        AllocationTypeInfo() {
            super(AllocationType.class, Integer.class);
            addConstant("Standard", STANDARD);
            addConstant("Exact", EXACT);
            addConstant("ExactMaxAllowed", EXACT_MAX_ALLOWED);
            addConstant("SmallObject", SMALL_OBJECT);
        }
    }
}
