/*
 * Registers two clamp type names, RectClamp at 0x0 and BitmapClamp at 0x1, with Integer as the
 * value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the clamp type of a clipping operation.
 */
public final class ClampType extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ClampType.class, Integer.class) {
            {
                addValue("RectClamp", 0x0);
                addValue("BitmapClamp", 0x1);
            }
        });
    }

    /**
     * Private; the class exists only to carry its static registration.
     */
    private ClampType() {}
}
