/*
 * Registers with EnumBase the names for byte 5 of a Panose, which getStrokeVariation reads and
 * Panose.toString prints.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Gradual/Diagonal;
 * Gradual/Transitional;
 * Gradual/Vertical;
 * Gradual/Horizontal;
 * Rapid/Vertical;
 * Rapid/Horizontal;
 * Instant/Vertical;
 */
public final class StrokeVariation extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(StrokeVariation.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                // Gradual takes 2 to 5, Rapid takes 6 and 7, and Instant only 8, so the groups
                // differ in size and no single offset links them.
                addConstant("Gradual_Diagonal", 2L);
                addConstant("Gradual_Transitional", 3L);
                addConstant("Gradual_Vertical", 4L);
                addConstant("Gradual_Horizontal", 5L);
                addConstant("Rapid_Vertical", 6L);
                addConstant("Rapid_Horizontal", 7L);
                addConstant("Instant_Vertical", 8L);
            }});
    }

}
