/*
 * Registers five shadow strengths from XWeak to XStrong with EnumHelper as values 0 to 4, so
 * larger values name stronger shadows.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ShadowStrength extends EnumHelper {

    private ShadowStrength() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(ShadowStrength.class, Integer.class) {{
            addValue("XWeak", 0L);
            addValue("Weak", 1L);
            addValue("Medium", 2L);
            addValue("Strong", 3L);
            addValue("XStrong", 4L);
        }});
    }
}
