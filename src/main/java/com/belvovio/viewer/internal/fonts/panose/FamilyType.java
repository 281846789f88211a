package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of Family Type properties.</p>
 * <p> Corresponds to byte 0 of Panose font metadata.</p>
 *
 */
public final class FamilyType extends EnumBase {
    /**
     * Registers the family type codes 0–5 for byte 0. Each number must equal the raw byte value.
     */
    static
    {
        // Codes 0 and 1 are Any and NoFit.
        EnumBase.register(new PlainEnumInfo(FamilyType.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("TextAndDisplay", 2L);
            defineValue("Script", 3L);
            defineValue("Decorative", 4L);
            defineValue("Pictorial", 5L);
        }});
    }

}
