/*
 * Holds four contiguous int color-mode codes, 1 through 4, and registers their names with EnumBase
 * when the class initializes; no code 0 is defined.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorMode extends EnumBase {

    private ColorMode() {
    }

    static {
        EnumBase.register(new ColorModeConstants());
    }

    public static final int blackOnWhite = 1;

    public static final int whiteOnBlack = 2;

    public static final int colorOnColor = 3;

    public static final int halfTone = 4;

    private static final class ColorModeConstants extends ConstantEnumBuilder {

        ColorModeConstants() {
            super(ColorMode.class, Integer.class);

            addConstant("BlackOnWhite", 1L);
            addConstant("WhiteOnBlack", 2L);
            addConstant("ColorOnColor", 3L);
            addConstant("HalfTone", 4L);
        }
    }

}
