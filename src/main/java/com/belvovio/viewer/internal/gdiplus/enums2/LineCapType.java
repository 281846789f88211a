/*
 * Registers eleven line cap names with Long as the value type: four basic caps, five anchor caps,
 * a mask and a custom code.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the line cap types.
 */
public final class LineCapType extends EnumHelper {
    static {
        register(new SimpleEnumInfo(LineCapType.class, Long.class) {
            {
                addValue("LineCapTypeFlat", 0x0);
                addValue("LineCapTypeSquare", 0x1);
                addValue("LineCapTypeRound", 0x2);
                addValue("LineCapTypeTriangle", 0x3);
                // The anchor caps 0x10 to 0x14 share the high nibble 0x1, while the basic caps 0x0
                // to 0x3 have 0 in that nibble.
                addValue("LineCapTypeNoAnchor", 0x10);
                addValue("LineCapTypeSquareAnchor", 0x11);
                addValue("LineCapTypeRoundAnchor", 0x12);
                addValue("LineCapTypeDiamondAnchor", 0x13);
                addValue("LineCapTypeArrowAnchor", 0x14);
                // ANDing with 0xf0 isolates that nibble: 0x14 & 0xf0 = 0x10, 0x3 & 0xf0 = 0x0, and
                // Custom gives 0xff & 0xf0 = 0xf0.
                addValue("LineCapTypeAnchorMask", 0xf0);
                addValue("LineCapTypeCustom", 0xff);
            }
        });
    }

    private LineCapType() {}
}
