/*
 * Registers hatch style names with EnumHelper as a simple, non-flag mapping, so each name stands
 * for one whole value rather than a bit to combine.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class HatchStyle extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(HatchStyle.class, Long.class) {
            {
                // The twelve names take every integer from 0 to 11 in order, with no gaps or
                // shared values.
                addValue("HS_HORIZONTAL", 0L);
                addValue("HS_VERTICAL", 1L);
                addValue("HS_FDIAGONAL", 2L);
                addValue("HS_BDIAGONAL", 3L);
                addValue("HS_CROSS", 4L);
                addValue("HS_DIAGCROSS", 5L);
                addValue("HS_SOLIDCLR", 6L);
                addValue("HS_DITHEREDCLR", 7L);
                addValue("HS_SOLIDTEXTCLR", 8L);
                addValue("HS_DITHEREDTEXTCLR", 9L);
                addValue("HS_SOLIDBKCLR", 10L);
                addValue("HS_DITHEREDBKCLR", 11L);
            }
        });
    }

    private HatchStyle() {
    }
}
