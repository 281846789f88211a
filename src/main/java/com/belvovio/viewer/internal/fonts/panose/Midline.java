/*
 * Names midline codes 0 through 13 for EnumBase lookups of byte 8 in Panose.toString; after Any
 * and NoFit the codes come in threes (Trimmed, Pointed, Serifed) for Standard, High, Constant and
 * Low, so code = 2 + 3 * group + shape, e.g. Low_Pointed = 2 + 9 + 1 = 12.
 */
package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of Midline properties.</p>
 * <p> Corresponds to byte 8 of Panose font metadata.</p>
 *
 */
public final class Midline extends EnumBase {
    static
    {
        EnumBase.register(new PlainEnumInfo(Midline.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("Standard_Trimmed", 2L);
            defineValue("Standard_Pointed", 3L);
            defineValue("Standard_Serifed", 4L);
            defineValue("High_Trimmed", 5L);
            defineValue("High_Pointed", 6L);
            defineValue("High_Serifed", 7L);
            defineValue("Constant_Trimmed", 8L);
            defineValue("Constant_Pointed", 9L);
            defineValue("Constant_Serifed", 10L);
            defineValue("Low_Trimmed", 11L);
            defineValue("Low_Pointed", 12L);
            defineValue("Low_Serifed", 13L);
        }});
    }

}
