/*
 * Registers the names Undefined through BoldItalic with EnumHelper as Integer-typed values 0 to 4
 * in a static block; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class FontStyle extends EnumHelper {

    static {

        register(new SimpleEnumInfo(FontStyle.class, Integer.class) {
            {
                addValue("Undefined", 0L);
                addValue("Plain", 1L);
                addValue("Bold", 2L);
                addValue("Italic", 3L);
                addValue("BoldItalic", 4L);
            }
        });
    }

    private FontStyle() {
    }
}
