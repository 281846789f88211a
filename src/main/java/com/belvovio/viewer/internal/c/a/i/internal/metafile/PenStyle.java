/*
 * Packs a pen description into four fields of one int: line style in bits 0 to 3, end cap in bits
 * 8 to 11, line join in bits 12 to 15 and pen type in bits 16 to 19. Each field has a mask
 * constant, and the whole set is registered with EnumBase as flags when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
final class PenStyle extends EnumBase {

    public static final int SOLID = 0x00;
    public static final int DASH = 0x01;
    public static final int DOT = 0x02;
    public static final int DASH_DOT = 0x03;
    public static final int DASH_DOT_DOT = 0x04;
    public static final int NULL = 0x05;
    public static final int INSIDE_FRAME = 0x06;
    public static final int USER_STYLE = 0x07;
    public static final int ALTERNATE = 0x08;
    /**
     * Extract a field with its mask before comparing. For example, for 0x12201, & STYLE_MASK is
     * 0x01 (DASH), & END_CAP_MASK is 0x200 (END_CAP_FLAT), & JOIN_MASK is 0x2000 (JOIN_MITER) and
     * & TYPE_MASK is 0x10000 (GEOMETRIC).
     */
    public static final int STYLE_MASK = 0x0f;
    /**
     * The zero value in each field (SOLID, END_CAP_ROUND, JOIN_ROUND, COSMETIC) is what an unset
     * field reads as, so a plain 0 means a solid, round-capped, round-joined cosmetic pen.
     */
    public static final int END_CAP_ROUND = 0x00;
    public static final int END_CAP_SQUARE = 0x100;
    public static final int END_CAP_FLAT = 0x200;
    public static final int END_CAP_MASK = 0xf00;
    public static final int JOIN_ROUND = 0x0000;
    public static final int JOIN_BEVEL = 0x1000;
    public static final int JOIN_MITER = 0x2000;
    public static final int JOIN_MASK = 0xf000;
    public static final int COSMETIC = 0x00000;
    public static final int GEOMETRIC = 0x10000;
    public static final int TYPE_MASK = 0xf0000;

    static {
        EnumBase.register(new PenStyleValues());
    }

    private static final class PenStyleValues extends EnumBase.FlagsEnumInfo {

        PenStyleValues() {
            super(PenStyle.class, Integer.class);

            addConstant("Solid", 0x00L);
            addConstant("Dash", 0x01L);
            addConstant("Dot", 0x02L);
            addConstant("DashDot", 0x03L);
            addConstant("DashDotDot", 0x04L);
            addConstant("Null", 0x05L);
            addConstant("InsideFrame", 0x06L);
            addConstant("UserStyle", 0x07L);
            addConstant("Alternate", 0x08L);
            addConstant("StyleMask", 0x0fL);
            addConstant("EndCapRound", 0x00L);
            addConstant("EndCapSquare", 0x100L);
            addConstant("EndCapFlat", 0x200L);
            addConstant("EndCapMask", 0xf00L);
            addConstant("JoinRound", 0x0000L);
            addConstant("JoinBevel", 0x1000L);
            addConstant("JoinMiter", 0x2000L);
            addConstant("JoinMask", 0xf000L);
            addConstant("Cosmetic", 0x00000L);
            addConstant("Geometric", 0x10000L);
            addConstant("TypeMask", 0xf0000L);
        }

    }

    private PenStyle() {
    }

}
