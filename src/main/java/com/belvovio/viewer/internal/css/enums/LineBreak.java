/*
 * Registers the line-break strictness names Auto, Loose, Normal and Strict with EnumHelper as
 * values 0 to 3 at class initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class LineBreak extends EnumHelper {

    private LineBreak() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(LineBreak.class, Integer.class) {{
            addValue("Auto", 0L);
            addValue("Loose", 1L);
            addValue("Normal", 2L);
            addValue("Strict", 3L);
        }});
    }
}
