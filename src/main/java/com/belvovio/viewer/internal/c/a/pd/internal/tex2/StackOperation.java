/*
 * Five integer operation codes, 0 to 4, each with its own name, kept as static int fields and
 * registered with EnumBase by name and value when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class StackOperation extends EnumBase {
    /**
     * Init is 0, so an int field that is never assigned reads as Init.
     */
    public static final int Init = 0;
    public static final int Current = 1;
    public static final int Set = 2;
    public static final int Push = 3;
    public static final int Pop = 4;

    private StackOperation() {
    }

    static {
        register(new EnumBuilder(StackOperation.class, Integer.class) {
            {
                addConstant("Init", 0L);
                addConstant("Current", 1L);
                addConstant("Set", 2L);
                addConstant("Push", 3L);
                addConstant("Pop", 4L);
            }
        });
    }
}
