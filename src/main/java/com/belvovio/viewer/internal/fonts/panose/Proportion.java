/*
 * Names proportion codes 0 through 9 for EnumBase, the table Panose.toString consults for byte 3.
 */
package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of Proportion properties.</p>
 * <p> Corresponds to byte 3 of Panose font metadata.</p>
 *
 */
public final class Proportion extends EnumBase {
    static
    {
        // Registration sits in the static initializer, so it runs when Proportion is initialized;
        // each code is given as a long even though the info is typed Integer.
        EnumBase.register(new PlainEnumInfo(Proportion.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("OldStyle", 2L);
            defineValue("Modern", 3L);
            defineValue("EvenWidth", 4L);
            defineValue("Expanded", 5L);
            defineValue("Condensed", 6L);
            defineValue("VeryExpanded", 7L);
            defineValue("VeryCondensed", 8L);
            defineValue("Monospaced", 9L);
        }});
    }

}
