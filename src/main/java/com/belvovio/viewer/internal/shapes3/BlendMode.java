/*
 * Registers five blend-mode names with EnumHelper as Integer values 0 to 4, from Darken at 0 to
 * Screen at 4, when the class is initialized; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BlendMode extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(BlendMode.class, Integer.class) {
            {
                addValue("Darken", 0L);
                addValue("Lighten", 1L);
                addValue("Multiply", 2L);
                addValue("Overlay", 3L);
                addValue("Screen", 4L);
            }
        });
    }

    private BlendMode() {
    }
}
