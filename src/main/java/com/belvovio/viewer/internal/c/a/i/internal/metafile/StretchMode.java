/*
 * Lists four stretch mode codes that start at 1 rather than 0 and registers them by name with
 * EnumBase on class initialization, so zero matches none of these modes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class StretchMode extends EnumBase {

    public static final int BLACK_ON_WHITE = 1;
    public static final int WHITE_ON_BLACK = 2;
    public static final int COLOR_ON_COLOR = 3;
    public static final int HALFTONE = 4;

    static {
        EnumBase.register(new StretchModeValues());
    }

    private static final class StretchModeValues extends EnumBase.PlainEnumInfo {

        StretchModeValues() {
            super(StretchMode.class, Integer.class);

            addConstant("BlackOnWhite", 1L);
            addConstant("WhiteOnBlack", 2L);
            addConstant("ColorOnColor", 3L);
            addConstant("Halftone", 4L);
        }

    }

    private StretchMode() {
    }

}
