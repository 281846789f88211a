/*
 * Registers the four stretch modes with EnumHelper as a simple mapping declared over Integer,
 * using the values 1 through 4, which fit an int unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class StretchBltMode extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(StretchBltMode.class, Integer.class) {
            {
                addValue("STRETCH_ANDSCANS", 1L);
                addValue("STRETCH_ORSCANS", 2L);
                addValue("STRETCH_DELETESCANS", 3L);
                addValue("STRETCH_HALFTONE", 4L);
            }
        });
    }

    private StretchBltMode() {
    }
}
