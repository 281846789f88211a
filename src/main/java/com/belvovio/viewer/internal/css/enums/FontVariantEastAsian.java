/*
 * Registers ten East Asian variant names with EnumHelper as values 0 to 9 when the class
 * initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FontVariantEastAsian extends EnumHelper {

    private FontVariantEastAsian() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(FontVariantEastAsian.class, Integer.class) {{
            addValue("Normal", 0L);
            // Jis78 through Jis04 take the consecutive values 1 to 4, followed by the glyph-form,
            // width and Ruby names at 5 to 9.
            addValue("Jis78", 1L);
            addValue("Jis83", 2L);
            addValue("Jis90", 3L);
            addValue("Jis04", 4L);
            addValue("Simplified", 5L);
            addValue("Traditional", 6L);
            addValue("FullWidth", 7L);
            addValue("ProportionalWidth", 8L);
            addValue("Ruby", 9L);
        }});
    }
}
