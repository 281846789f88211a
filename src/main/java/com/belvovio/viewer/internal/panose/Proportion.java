/*
 * Registers with EnumBase the names for byte 3 of a Panose, which getProportion reads and
 * Panose.toString prints. 0 is Any, 1 is NoFit, and 2 to 9 follow the listed order, with
 * Monospaced last at 9.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Old Style;
 * Modern;
 * Even Width;
 * Expanded;
 * Condensed;
 * Very Expanded;
 * Very Condensed;
 * Monospaced;
 */
public final class Proportion extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(Proportion.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("OldStyle", 2L);
                addConstant("Modern", 3L);
                addConstant("EvenWidth", 4L);
                addConstant("Expanded", 5L);
                addConstant("Condensed", 6L);
                addConstant("VeryExpanded", 7L);
                addConstant("VeryCondensed", 8L);
                addConstant("Monospaced", 9L);
            }});
    }

}
