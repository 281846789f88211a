/*
 * Registers pen style names and field masks with EnumHelper as flags; a pen value packs a line
 * style, end cap, join and pen type into separate hex digits.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PenStyle extends EnumHelper {

    static {
        EnumHelper.register(new FlagsEnumInfo(PenStyle.class, Long.class) {
            {
                // These four names share the value 0, meaning no bits set in their own field, so
                // they cannot be told apart by value alone.
                addValue("PS_COSMETIC", (long) (0x00000000));
                addValue("PS_ENDCAP_ROUND", (long) (0x00000000));
                addValue("PS_JOIN_ROUND", (long) (0x00000000));
                addValue("PS_SOLID", (long) (0x00000000));
                // Styles 1 to 8 are plain numbers rather than single bits; PS_DASHDOT 3 equals
                // PS_DASH | PS_DOT, so a style is read by masking with StyleMask and comparing the
                // result.
                addValue("PS_DASH", (long) (0x00000001));
                addValue("PS_DOT", (long) (0x00000002));
                addValue("PS_DASHDOT", (long) (0x00000003));
                addValue("PS_DASHDOTDOT", (long) (0x00000004));
                addValue("PS_NULL", (long) (0x00000005));
                addValue("PS_INSIDEFRAME", (long) (0x00000006));
                addValue("PS_USERSTYLE", (long) (0x00000007));
                addValue("PS_ALTERNATE", (long) (0x00000008));
                addValue("PS_ENDCAP_SQUARE", (long) (0x00000100));
                addValue("PS_ENDCAP_FLAT", (long) (0x00000200));
                addValue("PS_JOIN_BEVEL", (long) (0x00001000));
                addValue("PS_JOIN_MITER", (long) (0x00002000));
                addValue("PS_GEOMETRIC", (long) (0x00010000));
                // For 0x12201, masking with StyleMask gives 1 (PS_DASH), EndCapMask gives 0x200
                // (PS_ENDCAP_FLAT), JoinMask gives 0x2000 (PS_JOIN_MITER) and TypeMask gives
                // 0x10000 (PS_GEOMETRIC).
                addValue("StyleMask", (long) (0x0000000F));
                addValue("EndCapMask", (long) (0x00000F00));
                addValue("JoinMask", (long) (0x0000F000));
                addValue("TypeMask", (long) (0x000F0000));
            }
        });
    }

    private PenStyle() {
    }
}
