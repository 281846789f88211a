/*
 * Line-cap constants registered with EnumBase, plus a mapping from any cap value onto one of three
 * plain caps.
 */
package com.belvovio.viewer.internal.c.a.i.internal.patterns;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class LineCap extends EnumBase
{
    /**
     * Anchor caps 16 to 20 share bit 0x10, so value & ANCHOR_MASK gives 0x10 for them and 0 for
     * FLAT, SQUARE, ROUND and TRIANGLE; CUSTOM gives 0xF0.
     */
    public static final int ANCHOR_MASK = 0xF0;
    public static final int ARROW_ANCHOR = 20;
    public static final int CUSTOM = 0xFF;
    public static final int DIAMOND_ANCHOR = 19;
    public static final int FLAT = 0;
    public static final int NO_ANCHOR = 16;
    public static final int ROUND = 2;
    public static final int ROUND_ANCHOR = 18;
    public static final int SQUARE = 1;
    public static final int SQUARE_ANCHOR = 17;
    public static final int TRIANGLE = 3;

    static
    {
        EnumBase.register(new EnumBase.PlainEnumInfo(LineCap.class, Integer.class)
        {
            {
                addConstant("AnchorMask", 240L);
                addConstant("ArrowAnchor", 20L);
                addConstant("Custom", 255L);
                addConstant("DiamondAnchor", 19L);
                addConstant("Flat", 0L);
                addConstant("NoAnchor", 16L);
                addConstant("Round", 2L);
                addConstant("RoundAnchor", 18L);
                addConstant("Square", 1L);
                addConstant("SquareAnchor", 17L);
                addConstant("Triangle", 3L);
            }
        });
    }

    /**
     * Plain and anchor forms collapse together: SQUARE and SQUARE_ANCHOR give ROUND, ROUND and
     * ROUND_ANCHOR give SQUARE. Every other value gives FLAT, including TRIANGLE and the arrow and
     * diamond anchors. For example, 17 yields 2.
     */
    public static int convertAnchor(int cap)
    {
        switch (cap)
        {
            case SQUARE:
            case SQUARE_ANCHOR:
                return ROUND;
            case ROUND:
            case ROUND_ANCHOR:
                return SQUARE;
            default:
                return FLAT;
        }
    }
}
