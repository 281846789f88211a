/*
 * Registers with EnumBase the names for the PANOSE proportion byte at index 3, read by
 * Panose.getProportion and named in Panose.toString. 0 is Any and 1 is NoFit, followed by OldStyle
 * at 2 through Monospaced at 9.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class Proportion extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(Proportion.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("OldStyle", 2L);
                addValue("Modern", 3L);
                addValue("EvenWidth", 4L);
                addValue("Expanded", 5L);
                addValue("Condensed", 6L);
                addValue("VeryExpanded", 7L);
                addValue("VeryCondensed", 8L);
                addValue("Monospaced", 9L);
            }
        });
    }
}
