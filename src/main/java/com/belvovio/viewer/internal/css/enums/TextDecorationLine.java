/*
 * Registers decoration lines with EnumHelper through FlagsEnumInfo, using single-bit codes with
 * None as 0.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TextDecorationLine extends EnumHelper {
    static {
        register(new FlagsEnumInfo(TextDecorationLine.class, Integer.class){
            {
                addValue("None", 0x000000L);
                // Each code is one bit, so OR-ing them stays unique: Underline 1 with LineThrough
                // 4 gives 5.
                addValue("Underline", 0x000001L);
                addValue("Overline", 0x000002L);
                addValue("LineThrough", 0x000004L);
                addValue("Blink", 0x000008L);
            }
        });
    };

    private TextDecorationLine() {
    }
}
