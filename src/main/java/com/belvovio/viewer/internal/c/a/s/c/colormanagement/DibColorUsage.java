/*
 * Registers the three DIB color-usage names with EnumHelper as a simple, non-flag mapping to the
 * consecutive values 0, 1 and 2, once at class initialization.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class DibColorUsage extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(DibColorUsage.class, Long.class) {
            {
                addValue("DIB_RGB_COLORS", 0L);
                addValue("DIB_PAL_COLORS", 1L);
                addValue("DIB_PAL_INDICES", 2L);
            }
        });
    }

    private DibColorUsage() {
    }
}
