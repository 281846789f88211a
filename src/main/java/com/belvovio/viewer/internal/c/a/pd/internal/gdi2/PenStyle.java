/*
 * Declares short pen-style codes and registers them with EnumBase. Four names share the value 0,
 * the line styles run from 0 to 8, and the end-cap and join values are single bits above the low
 * byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PenStyle extends EnumBase {

    private PenStyle() {
    }

    static {
        EnumBase.register(new PenStyleConstants());
    }

    /**
     * cosmetic, endcapRound, joinRound and solid are all 0, so the value 0 on its own does not
     * identify a single name.
     */
    public static final short cosmetic = 0;

    public static final short endcapRound = 0;

    public static final short joinRound = 0;

    public static final short solid = 0;

    public static final short dash = 1;

    public static final short dot = 2;

    public static final short dashDot = 3;

    public static final short dashDotDot = 4;

    public static final short nullStyle = 5;

    public static final short insideFrame = 6;

    public static final short userStyle = 7;

    /**
     * The style values 0 to 8 all fit in the low four bits, so they never overlap the end-cap bits
     * (0x0100, 0x0200) or the join bits (0x1000, 0x2000).
     */
    public static final short alternate = 8;

    /**
     * Each end-cap and join value is one bit. For example, dash | endcapFlat | joinMiter = 1 +
     * 0x0200 + 0x2000 = 0x2201 = 8705, which still fits in a short.
     */
    public static final short endcapSquare = 0x0100;

    public static final short endcapFlat = 0x0200;

    public static final short joinBevel = 0x1000;

    public static final short joinMiter = 0x2000;

    private static final class PenStyleConstants extends ConstantEnumBuilder {

        PenStyleConstants() {
            // Short.class matches the short fields; the four names registered with 0L give four
            // names for one value.
            super(PenStyle.class, Short.class);
            addConstant("Cosmetic", 0L);
            addConstant("EndcapRound", 0L);
            addConstant("JoinRound", 0L);
            addConstant("Solid", 0L);
            addConstant("Dash", 1L);
            addConstant("Dot", 2L);
            addConstant("Dashdot", 3L);
            addConstant("Dashdotdot", 4L);
            addConstant("Null", 5L);
            addConstant("Insideframe", 6L);
            addConstant("Userstyle", 7L);
            addConstant("Alternate", 8L);
            addConstant("EndcapSquare", 0x0100L);
            addConstant("EndcapFlat", 0x0200L);
            addConstant("JoinBevel", 0x1000L);
            addConstant("JoinMiter", 0x2000L);
        }
    }

}
