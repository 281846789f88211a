/*
 * Names stroke-variation codes 0 through 8 for EnumBase, the lookup Panose.toString applies to
 * byte 5; the names group as Gradual (2 to 5), Rapid (6, 7) and Instant (8).
 */
package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of Stroke Variation properties.</p>
 * <p> Corresponds to byte 5 of Panose font metadata.</p>
 *
 */
public final class StrokeVariation extends EnumBase {
    static
    {
        // Same anonymous-subclass registration as the other Panose name tables.
        EnumBase.register(new PlainEnumInfo(StrokeVariation.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("Gradual_Diagonal", 2L);
            defineValue("Gradual_Transitional", 3L);
            defineValue("Gradual_Vertical", 4L);
            defineValue("Gradual_Horizontal", 5L);
            defineValue("Rapid_Vertical", 6L);
            defineValue("Rapid_Horizontal", 7L);
            defineValue("Instant_Vertical", 8L);
        }});
    }

}
