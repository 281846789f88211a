/*
 * Names weight codes 0 through 11 for EnumBase so Panose.toString can label byte 2; after NoFit
 * the names run with ascending codes from VeryLight at 2 to Nord at 11.
 */
package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of Weight properties.</p>
 * <p> Corresponds to byte 2 of Panose font metadata.</p>
 *
 */
public final class Weight extends EnumBase {
    static
    {
        // Registered once, when the class is initialized.
        EnumBase.register(new PlainEnumInfo(Weight.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("VeryLight", 2L);
            defineValue("Light", 3L);
            defineValue("Thin", 4L);
            defineValue("Book", 5L);
            defineValue("Medium", 6L);
            defineValue("Demi", 7L);
            defineValue("Bold", 8L);
            defineValue("Heavy", 9L);
            defineValue("Black", 10L);
            defineValue("Nord", 11L);
        }});
    }

}
