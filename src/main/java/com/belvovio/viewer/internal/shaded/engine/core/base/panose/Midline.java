/*
 * Registers with EnumBase the names for the PANOSE midline byte at index 8. After Any (0) and
 * NoFit (1), values 2 to 13 form four groups of three: Standard, High, Constant and Low. Each
 * group is ordered Trimmed, Pointed, Serifed, so for example 7 is High_Serifed.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class Midline extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(Midline.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("Standard_Trimmed", 2L);
                addValue("Standard_Pointed", 3L);
                addValue("Standard_Serifed", 4L);
                addValue("High_Trimmed", 5L);
                addValue("High_Pointed", 6L);
                addValue("High_Serifed", 7L);
                addValue("Constant_Trimmed", 8L);
                addValue("Constant_Pointed", 9L);
                addValue("Constant_Serifed", 10L);
                addValue("Low_Trimmed", 11L);
                addValue("Low_Pointed", 12L);
                addValue("Low_Serifed", 13L);
            }
        });
    }
}
