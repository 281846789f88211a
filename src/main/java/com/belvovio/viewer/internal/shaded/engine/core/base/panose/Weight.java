/*
 * Registers with EnumBase the names for the PANOSE weight byte at index 2, read by
 * Panose.getWeight. 0 is Any and 1 is NoFit, then VeryLight at 2 runs through Black at 10. Nord at
 * 11 is the highest value registered.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class Weight extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(Weight.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("VeryLight", 2L);
                addValue("Light", 3L);
                addValue("Thin", 4L);
                addValue("Book", 5L);
                addValue("Medium", 6L);
                addValue("Demi", 7L);
                addValue("Bold", 8L);
                addValue("Heavy", 9L);
                addValue("Black", 10L);
                addValue("Nord", 11L);
            }
        });
    }
}
