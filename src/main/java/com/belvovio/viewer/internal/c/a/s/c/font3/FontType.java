/*
 * Registers the font type names TTF, Type1 and CFF against the values 0, 1 and 2; the private
 * constructor allows no instances.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FontType extends EnumHelper {

    static {
        register(new SimpleEnumInfo(FontType.class, Integer.class) {
            {
                addValue("TTF", 0L);
                addValue("Type1", 1L);
                addValue("CFF", 2L);
            }
        });
    }

    private FontType() {
    }
}
