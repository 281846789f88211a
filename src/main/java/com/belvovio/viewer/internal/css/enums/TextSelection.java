/*
 * Registers two selection names, None as 0 and All as 1, with EnumHelper during class
 * initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TextSelection extends EnumHelper {

    private TextSelection() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(TextSelection.class, Integer.class) {{
            addValue("None", 0L);
            addValue("All", 1L);
        }});
    }
}
