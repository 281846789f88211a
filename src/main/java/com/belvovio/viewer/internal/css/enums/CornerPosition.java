/*
 * Registers five corner names with EnumHelper at class initialization, the four corners as 0 to 3
 * and Angle as 4; the class itself is never instantiated.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class CornerPosition extends EnumHelper {

    private CornerPosition() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(CornerPosition.class, Integer.class) {{
            addValue("TopLeft", 0L);
            addValue("TopRight", 1L);
            addValue("BottomLeft", 2L);
            addValue("BottomRight", 3L);
            addValue("Angle", 4L);
        }});
    }
}
