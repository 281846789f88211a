/*
 * Registers with EnumBase the names for byte 4 of a Panose, which getContrast reads and
 * Panose.toString prints. 0 is Any, 1 is NoFit, and 2 to 9 run from None to VeryHigh.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * None;
 * Very Low;
 * Low;
 * Medium Low;
 * Medium;
 * Medium High;
 * High;
 * Very High;
 */
public final class Contrast extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(Contrast.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("None", 2L);
                addConstant("VeryLow", 3L);
                addConstant("Low", 4L);
                addConstant("MediumLow", 5L);
                addConstant("Medium", 6L);
                addConstant("MediumHigh", 7L);
                addConstant("High", 8L);
                addConstant("VeryHigh", 9L);
            }});
    }

}
