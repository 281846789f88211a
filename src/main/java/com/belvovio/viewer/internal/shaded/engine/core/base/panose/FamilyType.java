/*
 * Registers with EnumBase the names for the first PANOSE byte, read by Panose.getFamilyType and
 * printed by Panose.toString. 0 is Any and 1 is NoFit, and 2 to 5 are the family kinds.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class FamilyType extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(FamilyType.class, Integer.class) {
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
}
