/*
 * Registers four named Integer values, 0 through 3, for this class with EnumHelper. The private
 * constructor means the class is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Font alignment values.
 */
public final class TextFontAlignmentEnum extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TextFontAlignmentEnum.class, Integer.class) {
            {
                addValue("Roman", 0);
                addValue("Hanging", 1);
                addValue("Center", 2);
                addValue("UpholdFixed", 3);
            }
        });
    }

    private TextFontAlignmentEnum() {
    }
}
