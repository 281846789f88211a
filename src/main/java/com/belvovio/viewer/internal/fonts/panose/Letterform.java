/*
 * Names letterform codes 0 through 15 for EnumBase, used when Panose.toString labels byte 7; codes
 * 2 to 8 are the Normal_ variants and 9 to 15 repeat the same seven shapes as Oblique_.
 */
package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of Letterform properties.</p>
 * <p> Corresponds to byte 7 of Panose font metadata.</p>
 *
 */
public final class Letterform extends EnumBase {
    static
    {
        // An anonymous PlainEnumInfo subclass whose initializer defines each name and code before
        // the info is registered.
        EnumBase.register(new PlainEnumInfo(Letterform.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("Normal_Contact", 2L);
            defineValue("Normal_Weighted", 3L);
            defineValue("Normal_Boxed", 4L);
            defineValue("Normal_Flattened", 5L);
            defineValue("Normal_Rounded", 6L);
            defineValue("Normal_OffCenter", 7L);
            defineValue("Normal_Square", 8L);
            defineValue("Oblique_Contact", 9L);
            defineValue("Oblique_Weighted", 10L);
            defineValue("Oblique_Boxed", 11L);
            defineValue("Oblique_Flattened", 12L);
            defineValue("Oblique_Rounded", 13L);
            defineValue("Oblique_OffCenter", 14L);
            defineValue("Oblique_Square", 15L);
        }});
    }

}
