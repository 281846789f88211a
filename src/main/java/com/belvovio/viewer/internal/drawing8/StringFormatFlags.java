/*
 * At class load, registers the string format flag names with EnumHelper through a FlagsEnumInfo,
 * mapping each name to an Integer bit value.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class StringFormatFlags extends EnumHelper {

    static {

        register(new FlagsEnumInfo(StringFormatFlags.class, Integer.class) {
            {

                // Entries are not in ascending order. Each value is a distinct single bit.
                addValue("DirectionRightToLeft", 0x00000001);
                addValue("DirectionVertical", 0x00000002);
                addValue("DisplayFormatControl", 0x00000020);
                addValue("FitBlackBox", 0x00000004);
                addValue("LineLimit", 0x00002000);
                addValue("MeasureTrailingSpaces", 0x00000800);
                addValue("NoClip", 0x00004000);
                addValue("NoFontFallback", 0x00000400);
                addValue("NoWrap", 0x00001000);                
            }
        }
        );
    }

}
