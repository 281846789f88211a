/*
 * Registers the font styles Normal, Italic and Oblique with EnumHelper as values 0, 1 and 2 when
 * the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FontStyle extends EnumHelper {

    private FontStyle() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(FontStyle.class, Integer.class) {{
            addValue("Normal", 0L);
            addValue("Italic", 1L);
            addValue("Oblique", 2L);
        }});
    }
}
