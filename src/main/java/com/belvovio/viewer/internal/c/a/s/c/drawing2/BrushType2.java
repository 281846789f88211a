/*
 * Registers the names Solid through PathGradient with values 0 to 4 in EnumHelper once, when the
 * class is initialized; the private constructor means no instances are made.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BrushType2 extends EnumHelper {
    static {
        EnumHelper.register(new SimpleEnumInfo(BrushType2.class, Integer.class) {
            {
                addValue("Solid", 0L);
                addValue("Hatch", 1L);
                addValue("Texture", 2L);
                addValue("LinearGradient", 3L);
                addValue("PathGradient", 4L);
            }
        });
    }

    private BrushType2() {
    }
}
