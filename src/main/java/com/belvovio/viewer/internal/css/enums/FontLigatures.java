/*
 * Registers ten ligature names with EnumHelper as values 0 to 9 at class initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FontLigatures extends EnumHelper {

    private FontLigatures() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(FontLigatures.class, Integer.class) {{
            // Normal and None take 0 and 1, and each later feature is followed by its No-prefixed
            // opposite, so the enabling names get even values and the disabling names odd ones.
            addValue("Normal", 0L);
            addValue("None", 1L);
            addValue("CommonLigatures", 2L);
            addValue("NoCommonLigatures", 3L);
            addValue("DiscretionaryLigatures", 4L);
            addValue("NoDiscretionaryLigatures", 5L);
            addValue("HistoricalLigatures", 6L);
            addValue("NoHistoricalLigatures", 7L);
            addValue("Contextual", 8L);
            addValue("NoContextual", 9L);
        }});
    }
}
