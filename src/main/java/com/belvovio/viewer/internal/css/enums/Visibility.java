/*
 * Registers two visibility states, Visible as 0 and Hidden as 1, with EnumHelper during class
 * initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Visibility extends EnumHelper {

    private Visibility() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(Visibility.class, Integer.class) {{
            addValue("Visible", 0L);
            addValue("Hidden", 1L);
        }});
    }
}
