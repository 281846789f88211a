/*
 * Gives the five pen alignment codes, 0 to 4, as int constants and registers their names with
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PenAlignment extends EnumBase {
    public static final int CENTER = 0;
    public static final int INSET = 1;
    public static final int LEFT = 2;
    public static final int OUTSET = 3;
    public static final int RIGHT = 4;

    private PenAlignment() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        Constants() {
            // Reading a field such as CENTER does not start this registration, because Java
            // inlines compile-time constants; the static block runs only when something else
            // initializes the class.
            super(PenAlignment.class, Integer.class);

            addConstant("PenAlignmentCenter", 0L);

            addConstant("PenAlignmentInset", 1L);

            addConstant("PenAlignmentLeft", 2L);

            addConstant("PenAlignmentOutset", 3L);

            addConstant("PenAlignmentRight", 4L);
        }
    }
}
