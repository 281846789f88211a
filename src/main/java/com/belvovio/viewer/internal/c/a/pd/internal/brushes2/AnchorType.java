/*
 * Holds integer codes for line caps and for anchor caps, registers each code's name with EnumBase,
 * and maps any cap or anchor code onto one of the three plain caps FLAT, SQUARE or ROUND.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class AnchorType {
    public static final int FLAT = 0;
    public static final int SQUARE = 1;
    public static final int ROUND = 2;
    public static final int TRIANGLE = 3;

    /**
     * Anchor codes start at 0x10. Every one of them, and CUSTOM as well, has a bit inside
     * ANCHOR_MASK set. For example 0x12 & 0xf0 gives 0x10, while ROUND (2) & 0xf0 gives 0.
     */
    public static final int NO_ANCHOR = 0x10; // Flat caps
    public static final int SQUARE_ANCHOR = 0x11; // Square anchor
    public static final int ROUND_ANCHOR = 0x12; // Round anchor
    public static final int DIAMOND_ANCHOR = 0x13; // Diamond anchor
    public static final int ARROW_ANCHOR = 0x14; // Arrow anchor

    public static final int ANCHOR_MASK = 0xf0; // Mask used to check for anchor
    public static final int CUSTOM = 0xff; // Custom cap

    static {
        // Names are registered in alphabetical order, each with the same value as its int field.
        EnumBase.register(new EnumBase.EnumBuilder(AnchorType.class, Integer.class) {
            {
                addConstant("AnchorMask", 0xf0L);
                addConstant("ArrowAnchor", 0x14L);
                addConstant("Custom", 0xffL);
                addConstant("DiamondAnchor", 0x13L);
                addConstant("Flat", 0L);
                addConstant("NoAnchor", 0x10L);
                addConstant("Round", 2L);
                addConstant("RoundAnchor", 0x12L);
                addConstant("Square", 1L);
                addConstant("SquareAnchor", 0x11L);
                addConstant("Triangle", 3L);
            }
        });
    }

    /**
     * Square inputs (SQUARE or SQUARE_ANCHOR) return ROUND, and round inputs return SQUARE.
     * TRIANGLE, DIAMOND_ANCHOR, ARROW_ANCHOR and every other value, such as NO_ANCHOR or CUSTOM,
     * return FLAT.
     */
    public static int mapAnchor(int anchor) {
        switch (anchor) {
            case SQUARE_ANCHOR:
            case SQUARE:
                return ROUND;

            case ROUND_ANCHOR:
            case ROUND:
                return SQUARE;

            case TRIANGLE:
            case DIAMOND_ANCHOR:
            case ARROW_ANCHOR:
                return FLAT;

            default:
                return FLAT;
        }
    }
}
