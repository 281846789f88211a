/*
 * Defines the nine border style codes, NONE through OUTSET, as int constants 0 to 8. Each code is
 * registered with EnumBase under a display name so it can be handled as an enumeration; the
 * private constructor leaves the class as a holder of constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagesetup;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class BorderStyle extends EnumBase {
    public static final int NONE = 0;
    public static final int DOTTED = 1;
    public static final int DASHED = 2;
    public static final int SOLID = 3;
    public static final int DOUBLE = 4;
    public static final int GROOVE = 5;
    public static final int RIDGE = 6;
    public static final int INSET = 7;
    public static final int OUTSET = 8;

    private BorderStyle() {
    }

    static {
        // The builder pairs each display name with its int constant widened to long, and passes
        // Integer.class as the underlying type.
        EnumBase.register(new EnumBase.EnumBuilder(BorderStyle.class, Integer.class) {
            {
                addConstant("None", (long) NONE);
                addConstant("Dotted", (long) DOTTED);
                addConstant("Dashed", (long) DASHED);
                addConstant("Solid", (long) SOLID);
                addConstant("Double", (long) DOUBLE);
                addConstant("Groove", (long) GROOVE);
                addConstant("Ridge", (long) RIDGE);
                addConstant("Inset", (long) INSET);
                addConstant("Outset", (long) OUTSET);
            }
        });
    }
}
