/*
 * Integer constants that name the four sides of a box and index the border slots in BoxBorders;
 * the values 0 to 3 must stay within that four-element array.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.painting;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Line side enumeration.
 * 
 */
final class BorderSide extends EnumBase {
    private BorderSide() {
    }

    static {
        // Registers the side names with EnumBase when the class is first loaded.
        register(new BorderSideInfo());
    }

    /**
     * Left side.
     */
    public static final int LEFT = 0;

    /**
     * Top side.
     */
    public static final int TOP = 1;

    /**
     * Right side.
     */
    public static final int RIGHT = 2;

    /**
     * Bottom side.
     */
    public static final int BOTTOM = 3;

    private static final class BorderSideInfo extends EnumBase.PlainEnumInfo {
        BorderSideInfo() {
            super(BorderSide.class, Integer.class);

            addConstant("Left", LEFT);
            addConstant("Top", TOP);
            addConstant("Right", RIGHT);
            addConstant("Bottom", BOTTOM);
        }
    }
}
