/*
 * Holds eight package-private int codes, 1 through 8. When the class is initialized, it passes
 * register a builder that gives each code a name, for example "RightTop" with 3.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class AnchorPosition extends EnumBase {
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int RIGHT_TOP = 3;
    public static final int RIGHT_BOTTOM = 4;
    public static final int BOTTOM_LEFT = 5;
    public static final int BOTTOM_RIGHT = 6;
    public static final int LEFT_TOP = 7;
    public static final int LEFT_BOTTOM = 8;

    static {
        // Reading a code from elsewhere does not run this block, because the codes are
        // compile-time constants inlined at their use and so do not initialize this class.
        register(new AnchorConstants());
    }

    /**
     * Private, so no instance is ever made.
     */
    private AnchorPosition() {
    }

    private static final class AnchorConstants extends ConstantEnumBuilder {
        AnchorConstants() {
            super(AnchorPosition.class, Integer.class);
            addConstant("TopLeft", TOP_LEFT);
            addConstant("TopRight", TOP_RIGHT);
            addConstant("RightTop", RIGHT_TOP);
            addConstant("RightBottom", RIGHT_BOTTOM);
            addConstant("BottomLeft", BOTTOM_LEFT);
            addConstant("BottomRight", BOTTOM_RIGHT);
            addConstant("LeftTop", LEFT_TOP);
            addConstant("LeftBottom", LEFT_BOTTOM);
        }
    }
}
