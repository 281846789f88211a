/*
 * Registers the names and bit values of the text format flags, so that EnumHelper.format can turn
 * a combined int such as 0x6004 into flag names in StringFormat2.toString.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class StringFormatFlags extends EnumBase {
    static {
        register(new FlagsEnumInfo(StringFormatFlags.class, Integer.class) {
            {
                addValue("DirectionRightToLeft", 0x01L);
                addValue("DirectionVertical", 0x02L);
                addValue("DisplayFormatControl", 0x20L);
                addValue("FitBlackBox", 0x04L);
                addValue("LineLimit", 0x2000L);
                addValue("MeasureTrailingSpaces", 0x0800L);
                addValue("NoClip", 0x4000L);
                addValue("NoFontFallback", 0x0400L);
                addValue("NoWrap", 0x1000L);
            }
        });

    }
}
