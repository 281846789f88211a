/*
 * Registers six named integer values, Any = 0 through Pictorial = 5, with EnumHelper when the
 * class loads; the private constructor keeps it from being instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class PanoseFamily extends EnumHelper {
    static {
        register(new SimpleEnumInfo(PanoseFamily.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("TextAndDisplay", 2L);
                addValue("Script", 3L);
                addValue("Decorative", 4L);
                addValue("Pictorial", 5L);
            }
        });
    }

    private PanoseFamily() {
    }
}
