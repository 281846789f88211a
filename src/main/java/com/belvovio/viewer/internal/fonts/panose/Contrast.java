/*
 * Registers with EnumBase the names of contrast codes 0 through 9, which Panose.toString looks up
 * for byte 4 of its ten-byte array.
 */
package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of Contrast properties.</p>
 * <p> Corresponds to byte 4 of Panose font metadata.</p>
 *
 */
public final class Contrast extends EnumBase {
    /**
     * Runs once, when the class is initialized; the codes are given as long literals although the
     * info is built with Integer.class.
     */
    static
    {
        EnumBase.register(new PlainEnumInfo(Contrast.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("None", 2L);
            defineValue("VeryLow", 3L);
            defineValue("Low", 4L);
            defineValue("MediumLow", 5L);
            defineValue("Medium", 6L);
            defineValue("MediumHigh", 7L);
            defineValue("High", 8L);
            defineValue("VeryHigh", 9L);
        }});
    }


}
