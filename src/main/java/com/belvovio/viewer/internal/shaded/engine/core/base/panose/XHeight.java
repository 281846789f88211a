/*
 * Registers with EnumBase the names for the last PANOSE byte, at index 9. 0 is Any and 1 is NoFit.
 * Constant Small, Standard and Large are at 2 to 4, and Ducking follows in the same order at 5 to
 * 7.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class XHeight extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(XHeight.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("Constant_Small", 2L);
                addValue("Constant_Standard", 3L);
                addValue("Constant_Large", 4L);
                addValue("Ducking_Small", 5L);
                addValue("Ducking_Standard", 6L);
                addValue("Ducking_Large", 7L);
            }
        });
    }
}
