/*
 * Names serif-style codes 0 through 15 for EnumBase, which Panose.toString uses to label byte 1;
 * codes 2 to 10 name serif shapes, 11 to 13 are the three Sans names, and 14 and 15 are Flared and
 * Rounded.
 */
package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of SerifStyle properties.</p>
 * <p> Corresponds to byte 1 of Panose font metadata.</p>
 *
 */
public final class SerifStyle extends EnumBase {
    static
    {
        // Each defineValue pairs a name with a distinct code, in ascending order.
        EnumBase.register(new PlainEnumInfo(SerifStyle.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("Cove", 2L);
            defineValue("ObtuseCove", 3L);
            defineValue("SquareCove", 4L);
            defineValue("ObtuseSquareCove", 5L);
            defineValue("Square", 6L);
            defineValue("Thin", 7L);
            defineValue("Bone", 8L);
            defineValue("Exaggerated", 9L);
            defineValue("Triangle", 10L);
            defineValue("NormalSans", 11L);
            defineValue("ObtuseSans", 12L);
            defineValue("PerpSans", 13L);
            defineValue("Flared", 14L);
            defineValue("Rounded", 15L);
        }});
    }

}
