/*
 * Registers LabelPosition with EnumHelper as an Integer-backed enum-like type with five named
 * values, from Center as 0 to Right as 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class LabelPosition extends EnumHelper {
    static {
        register(new SimpleEnumInfo(
                LabelPosition.class,
                Integer.class) {{
            addValue("Center", 0L);
            addValue("Inset", 1L);
            addValue("Outset", 2L);
            addValue("Left", 3L);
            addValue("Right", 4L);
        }});
    }
}
