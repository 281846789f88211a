/*
 * Registers the clear sides Left, Right, Both and None with EnumHelper as values 0 to 3 when the
 * class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ClearSide extends EnumHelper {

    private ClearSide() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(ClearSide.class, Integer.class) {{
            addValue("Left", 0L);
            addValue("Right", 1L);
            addValue("Both", 2L);
            addValue("None", 3L);
        }});
    }
}
