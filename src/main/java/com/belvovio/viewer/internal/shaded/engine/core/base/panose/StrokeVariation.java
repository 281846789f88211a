/*
 * Registers with EnumBase the names for the PANOSE stroke-variation byte at index 5. 0 is Any and
 * 1 is NoFit. Gradual covers four directions at 2 to 5, Rapid is at 6 and 7, and Instant_Vertical
 * is at 8.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class StrokeVariation extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(StrokeVariation.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("Gradual_Diagonal", 2L);
                addValue("Gradual_Transitional", 3L);
                addValue("Gradual_Vertical", 4L);
                addValue("Gradual_Horizontal", 5L);
                addValue("Rapid_Vertical", 6L);
                addValue("Rapid_Horizontal", 7L);
                addValue("Instant_Vertical", 8L);
            }
        });
    }
}
