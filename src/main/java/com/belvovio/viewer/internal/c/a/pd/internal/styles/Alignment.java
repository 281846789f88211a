package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Defines the position for the rendering.
 * <p/>
 * Regular positioning up to 9 cases of the rendering area.
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public final class Alignment extends EnumBase {
    /**
     * The top left position.
     */
    public static final int TOP_LEFT = 0;
    /**
     * The top.
     */
    public static final int TOP = 1;
    /**
     * The top right.
     */
    public static final int TOP_RIGHT = 2;

    /**
     * The left.
     */
    public static final int LEFT = 3;
    /**
     * The center.
     */
    public static final int CENTER = 4;
    /**
     * The right.
     */
    public static final int RIGHT = 5;
    /**
     * The bottom left.
     */
    public static final int BOTTOM_LEFT = 6;
    /**
     * The bottom.
     */
    public static final int BOTTOM = 7;
    /**
     * The bottom right.
     */
    public static final int BOTTOM_RIGHT = 8;

    static {
        // The names registered here map to the constants above. The values form a 3x3 grid in
        // row-major order: row*3 + column, so BOTTOM_RIGHT is 2*3 + 2 = 8.
        register(new EnumBuilder(Alignment.class, Integer.class) {
            {
                addConstant("TopLeft", TOP_LEFT);
                addConstant("Top", TOP);
                addConstant("TopRight", TOP_RIGHT);

                addConstant("Left", LEFT);
                addConstant("Center", CENTER);
                addConstant("Right", RIGHT);

                addConstant("BottomLeft", BOTTOM_LEFT);
                addConstant("Bottom", BOTTOM);
                addConstant("BottomRight", BOTTOM_RIGHT);
            }
        });
    }

    // Private so that no instances are created; only the int constants are used.
    private Alignment() {
    }
}
