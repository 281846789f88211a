/*
 * Declares the two clamp mode codes, 0 and 1, as int constants. When the class initializes, it
 * registers their builder names with EnumBase through the nested Constants builder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ClampMode extends EnumBase {
    public static final int RECT = 0;
    public static final int BITMAP = 1;

    private ClampMode() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        Constants() {
            super(ClampMode.class, Integer.class);

            addConstant("RectClamp", 0L);

            addConstant("BitmapClamp", 1L);
        }
    }
}
