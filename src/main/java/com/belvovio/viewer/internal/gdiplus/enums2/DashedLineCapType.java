package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the cap types used at the ends of dashes in dashed lines.
 */
public final class DashedLineCapType extends EnumHelper {
    static {
        // Nothing is registered for 1. The values 0, 2 and 3 match Flat, Round and Triangle in
        // LineCapType.
        register(new SimpleEnumInfo(DashedLineCapType.class, Integer.class) {
            {
                addValue("DashedLineCapTypeFlat", 0);
                addValue("DashedLineCapTypeRound", 2);
                addValue("DashedLineCapTypeTriangle", 3);
            }
        });
    }

    private DashedLineCapType() {}
}
