/*
 * Lists the line cap codes as int constants: plain caps 0 to 3, anchor caps 16 to 20, a mask of
 * 240 and a custom value of 255. They are registered by name with EnumBase when the class
 * initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LineCapType extends EnumBase {
    public static final int FLAT = 0;
    public static final int SQUARE = 1;
    public static final int ROUND = 2;
    public static final int TRIANGLE = 3;
    /**
     * Anchor caps sit in the upper four bits of the low byte, so x & ANCHOR_MASK is nonzero for
     * them and zero for plain caps: 18 & 240 = 16, but 2 & 240 = 0.
     */
    public static final int NO_ANCHOR = 16;
    public static final int SQUARE_ANCHOR = 17;
    public static final int ROUND_ANCHOR = 18;
    public static final int DIAMOND_ANCHOR = 19;
    public static final int ARROW_ANCHOR = 20;
    public static final int ANCHOR_MASK = 240;
    public static final int CUSTOM = 255;

    private LineCapType() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        Constants() {
            super(LineCapType.class, Integer.class);

            addConstant("LineCapTypeFlat", 0L);

            addConstant("LineCapTypeSquare", 1L);

            addConstant("LineCapTypeRound", 2L);

            addConstant("LineCapTypeTriangle", 3L);

            addConstant("LineCapTypeNoAnchor", 16L);

            addConstant("LineCapTypeSquareAnchor", 17L);

            addConstant("LineCapTypeRoundAnchor", 18L);

            addConstant("LineCapTypeDiamondAnchor", 19L);

            addConstant("LineCapTypeArrowAnchor", 20L);

            addConstant("LineCapTypeAnchorMask", 240L);

            addConstant("LineCapTypeCustom", 255L);
        }
    }
}
