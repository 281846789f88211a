/*
 * Registers with EnumBase the names for the PANOSE letterform byte at index 7, read by
 * Panose.getLetterform. After Any (0) and NoFit (1), values 2 to 8 are Normal forms and 9 to 15
 * Oblique forms. Both groups follow the order Contact, Weighted, Boxed, Flattened, Rounded,
 * OffCenter, Square, so each Oblique value is its Normal counterpart plus 7.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class Letterform extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(Letterform.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("Normal_Contact", 2L);
                addValue("Normal_Weighted", 3L);
                addValue("Normal_Boxed", 4L);
                addValue("Normal_Flattened", 5L);
                addValue("Normal_Rounded", 6L);
                addValue("Normal_OffCenter", 7L);
                addValue("Normal_Square", 8L);
                addValue("Oblique_Contact", 9L);
                addValue("Oblique_Weighted", 10L);
                addValue("Oblique_Boxed", 11L);
                addValue("Oblique_Flattened", 12L);
                addValue("Oblique_Rounded", 13L);
                addValue("Oblique_OffCenter", 14L);
                addValue("Oblique_Square", 15L);
            }
        });
    }
}
