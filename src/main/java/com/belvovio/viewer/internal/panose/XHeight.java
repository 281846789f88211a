/*
 * Registers with EnumBase the names for byte 9 of a Panose, which getXHeight reads and
 * Panose.toString prints.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Constant/Small;
 * Constant/Standard;
 * Constant/Large;
 * Ducking/Small;
 * Ducking/Standard;
 * Ducking/Large;
 */
public final class XHeight extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(XHeight.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("Constant_Small", 2L);
                addConstant("Constant_Standard", 3L);
                addConstant("Constant_Large", 4L);
                // Each Ducking value is the Constant value of the same size plus 3: Constant_Large
                // is 4 and Ducking_Large is 7.
                addConstant("Ducking_Small", 5L);
                addConstant("Ducking_Standard", 6L);
                addConstant("Ducking_Large", 7L);
            }});
    }

}
