package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Defines an enumeration of text wrapping modes.<br>
 *
 */
public final class TextWrapMode extends EnumHelper {
    static {
        register(new FlagsEnumInfo(TextWrapMode.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("ACharWrap", 1L); // Wrapping is on characters
                addValue("BWordWrap", 2L); // Wrapping is on words
                addValue("COverflow", 4L);
            }
        });
    }

    private TextWrapMode() {
    }
}
