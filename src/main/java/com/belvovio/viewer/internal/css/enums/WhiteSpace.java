/*
 * Registers five white-space modes, Normal, Pre, Nowrap, PreWrap and PreLine, with EnumHelper as
 * values 0 to 4 at class initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class WhiteSpace extends EnumHelper {

    private WhiteSpace() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(WhiteSpace.class, Integer.class) {{
            addValue("Normal", 0L);
            addValue("Pre", 1L);
            addValue("Nowrap", 2L);
            addValue("PreWrap", 3L);
            addValue("PreLine", 4L);
        }});
    }
}
