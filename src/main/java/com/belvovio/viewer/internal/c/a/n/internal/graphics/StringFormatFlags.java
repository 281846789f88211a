/*
 * Registers the bit values of the string layout flags with EnumHelper when the class initializes,
 * so that flag values can be turned into names. The class holds no other state.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

public final class StringFormatFlags {
    static {
        // The anonymous subclass's initializer adds each name and bit before register receives it.
        // The bits are distinct, so they can be combined.
        EnumHelper.register(new EnumHelper.FlagEnumInfo(StringFormatFlags.class, Integer.class) {
            {
                addValue("DirectionRightToLeft", 1L);
                addValue("DirectionVertical", 2L);
                addValue("DisplayFormatControl", 0x20L);
                addValue("FitBlackBox", 0x4L);
                addValue("LineLimit", 0x2000L);
                addValue("MeasureTrailingSpaces", 0x800L);
                addValue("NoClip", 0x4000L);
                addValue("NoFontFallback", 0x400L);
                addValue("NoWrap", 0x1000L);
            }
        });
    }
}
