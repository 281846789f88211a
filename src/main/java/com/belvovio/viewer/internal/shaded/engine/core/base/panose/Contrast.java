/*
 * Registers with EnumBase the names for the PANOSE contrast byte read by Panose.getContrast, which
 * Panose.toString uses to name the value. Any is 0 and NoFit is 1, then the scale rises step by
 * step from None at 2 to VeryHigh at 9.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class Contrast extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(Contrast.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("None", 2L);
                addValue("VeryLow", 3L);
                addValue("Low", 4L);
                addValue("MediumLow", 5L);
                addValue("Medium", 6L);
                addValue("MediumHigh", 7L);
                addValue("High", 8L);
                addValue("VeryHigh", 9L);
            }
        });
    }
}
