/*
 * Registers four driver string option names as flags with Long as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies layout options for a driver string.
 */
public final class DriverStringOptions extends EnumHelper {
    static {
        register(new FlagsEnumInfo(DriverStringOptions.class, Long.class) {
            {
                // Each code is its own bit, 0x1, 0x2, 0x4 and 0x8, so options combine by OR; for
                // example CmapLookup with RealizedAdvance gives 0x1 | 0x4 = 0x5.
                addValue("DriverStringOptionsCmapLookup", 0x1);
                addValue("DriverStringOptionsVertical", 0x2);
                addValue("DriverStringOptionsRealizedAdvance", 0x4);
                addValue("DriverStringOptionsLimitSubpixel", 0x8);
            }
        });
    }

    private DriverStringOptions() {}
}
