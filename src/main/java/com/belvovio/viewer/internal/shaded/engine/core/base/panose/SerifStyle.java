/*
 * Registers with EnumBase the names for the PANOSE serif-style byte at index 1. Values run from 0
 * to 15, with Any at 0 and NoFit at 1. 2 to 10 name serifed shapes, 11 to 13 are the sans forms
 * NormalSans, ObtuseSans and PerpSans, and 14 and 15 are Flared and Rounded.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class SerifStyle extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(SerifStyle.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("Cove", 2L);
                addValue("ObtuseCove", 3L);
                addValue("SquareCove", 4L);
                addValue("ObtuseSquareCove", 5L);
                addValue("Square", 6L);
                addValue("Thin", 7L);
                addValue("Bone", 8L);
                addValue("Exaggerated", 9L);
                addValue("Triangle", 10L);
                addValue("NormalSans", 11L);
                addValue("ObtuseSans", 12L);
                addValue("PerpSans", 13L);
                addValue("Flared", 14L);
                addValue("Rounded", 15L);
            }
        });
    }
}
