/*
 * Registers four repeat names with EnumHelper as values 0 to 3 at class initialization; the
 * private constructor blocks instances.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BackgroundRepeat extends EnumHelper {

    private BackgroundRepeat() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(BackgroundRepeat.class, Integer.class) {{
            addValue("RepeatX", 0L);
            addValue("RepeatY", 1L);
            addValue("Repeat", 2L);
            addValue("NoRepeat", 3L);
        }});
    }
}
