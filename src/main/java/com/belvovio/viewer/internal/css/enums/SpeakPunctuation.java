/*
 * Registers five punctuation-speaking modes with EnumHelper as values 0 to 4 when the class
 * initializes; the private constructor leaves the class usable only as a key.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class SpeakPunctuation extends EnumHelper {

    private SpeakPunctuation() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(SpeakPunctuation.class, Integer.class) {{
            addValue("Normal", 0L);
            addValue("SpellOut", 1L);
            addValue("Digits", 2L);
            addValue("LiteralPunctuation", 3L);
            addValue("NoPunctuation", 4L);
        }});
    }
}
