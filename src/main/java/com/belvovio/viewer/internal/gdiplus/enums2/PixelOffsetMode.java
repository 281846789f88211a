/*
 * Registers five pixel offset mode names with codes 0x0 through 0x4 and Byte as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies how pixels are offset during rendering.
 */
public final class PixelOffsetMode extends EnumHelper {
    static {
        // This runs in the static initializer, so the table exists only once the JVM has
        // initialized this class.
        register(new SimpleEnumInfo(PixelOffsetMode.class, Byte.class) {
            {
                addValue("PixelOffsetModeDefault", 0x0);
                addValue("PixelOffsetModeHighSpeed", 0x1);
                addValue("PixelOffsetModeHighQuality", 0x2);
                addValue("PixelOffsetModeNone", 0x3);
                addValue("PixelOffsetModeHalf", 0x4);
            }
        });
    }

    /**
     * Private, so the class is not instantiated from outside.
     */
    private PixelOffsetMode() {}
}
