/*
 * Registers the five region combine modes with EnumHelper as a simple mapping to the consecutive
 * values 1 through 5, RGN_AND first and RGN_COPY last, once at class initialization.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class RegionCombineMode extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(RegionCombineMode.class, Long.class) {
            {
                addValue("RGN_AND", 1L);
                addValue("RGN_OR", 2L);
                addValue("RGN_XOR", 3L);
                addValue("RGN_DIFF", 4L);
                addValue("RGN_COPY", 5L);
            }
        });
    }

    private RegionCombineMode() {
    }
}
