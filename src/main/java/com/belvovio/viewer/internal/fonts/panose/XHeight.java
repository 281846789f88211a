package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of X Height properties.</p>
 * <p> Corresponds to byte 9 of Panose font metadata.</p>
 *
 */
public final class XHeight extends EnumBase {
    /**
     * Registers the x-height codes 0–7 for byte 9. Each number must equal the raw byte value.
     */
    static
    {
        // Codes 0 and 1 are the shared Any and NoFit entries.
        EnumBase.register(new PlainEnumInfo(XHeight.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("Constant_Small", 2L);
            defineValue("Constant_Standard", 3L);
            defineValue("Constant_Large", 4L);
            defineValue("Ducking_Small", 5L);
            defineValue("Ducking_Standard", 6L);
            defineValue("Ducking_Large", 7L);
        }});
    }

}
