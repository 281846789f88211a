/*
 * Registers five line styles, Dotted through Wavy, with EnumHelper as values 0 to 4 when the class
 * initializes; it cannot be instantiated.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class LineStyle extends EnumHelper {

    private LineStyle() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(LineStyle.class, Integer.class) {{
            addValue("Dotted", 0L);
            addValue("Dashed", 1L);
            addValue("Solid", 2L);
            addValue("Double", 3L);
            addValue("Wavy", 4L);
        }});
    }
}
