/*
 * Defines the eight orientation codes, 1 through 8, and registers each under a display name when
 * the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class Orientation extends EnumBase {
    /**
     * Numbering starts at 1, not 0: 0 has no constant and no registered name, and a zero-based
     * array lookup would need value - 1, for example LEFT_BOTTOM (8) at index 7.
     */
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_RIGHT = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int LEFT_TOP = 5;
    public static final int RIGHT_TOP = 6;
    public static final int RIGHT_BOTTOM = 7;
    public static final int LEFT_BOTTOM = 8;

    static {
        register(new EnumBuilder(Orientation.class, Integer.class) {
            {
                addConstant("TopLeft", Orientation.TOP_LEFT);
                addConstant("TopRight", Orientation.TOP_RIGHT);
                addConstant("BottomRight", Orientation.BOTTOM_RIGHT);
                addConstant("BottomLeft", Orientation.BOTTOM_LEFT);
                addConstant("LeftTop", Orientation.LEFT_TOP);
                addConstant("RightTop", Orientation.RIGHT_TOP);
                addConstant("RightBottom", Orientation.RIGHT_BOTTOM);
                addConstant("LeftBottom", Orientation.LEFT_BOTTOM);
            }
        });
    }

    private Orientation() {
    }
}
