/*
 * Registers five compositing quality names with Byte as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the overall quality when compositing graphics.
 */
public final class CompositingQuality extends EnumHelper {
    static {
        register(new SimpleEnumInfo(CompositingQuality.class, Byte.class) {
            {
                // Codes start at 1, not 0, so the value 0 has no registered name in this set; the
                // five names run from 1 through 5 without gaps.
                addValue("CompositingQualityDefault", 1);
                addValue("CompositingQualityHighSpeed", 2);
                addValue("CompositingQualityHighQuality", 3);
                addValue("CompositingQualityGammaCorrected", 4);
                addValue("CompositingQualityAssumeLinear", 5);
            }
        });
    }

    private CompositingQuality() {}
}
