/*
 * Registers six volume levels from Silent to XLoud with EnumHelper as values 0 to 5, so larger
 * values name louder levels.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class VolumeLevel extends EnumHelper {

    private VolumeLevel() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(VolumeLevel.class, Integer.class) {{
            addValue("Silent", 0L);
            addValue("XSoft", 1L);
            addValue("Soft", 2L);
            addValue("Medium", 3L);
            addValue("Loud", 4L);
            addValue("XLoud", 5L);
        }});
    }
}
