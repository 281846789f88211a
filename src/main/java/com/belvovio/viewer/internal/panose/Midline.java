/*
 * Registers with EnumBase the names for byte 8 of a Panose, which getMidline reads and
 * Panose.toString prints.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Стандартные/Trimmed;
 * Стандартные/Pointed;
 * Стандартные/Serifed;
 * Высокие/Trimmed;
 * Высокие/Pointed;
 * Высокие/Serifed;
 * Постоянные/Trimmed;
 * Постоянные/Pointed;
 * Постоянные/Serifed;
 * Низкие/Trimmed;
 * Низкие/Pointed;
 * Низкие/Serifed;
 */
public final class Midline extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(Midline.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                // From 2 upward the values come in four groups of three (Standard, High, Constant,
                // Low), each ordered Trimmed, Pointed, Serifed. So value = 2 + 3 × group +
                // variant: High_Serifed is 2 + 3 + 2 = 7.
                addConstant("Standard_Trimmed", 2L);
                addConstant("Standard_Pointed", 3L);
                addConstant("Standard_Serifed", 4L);
                addConstant("High_Trimmed", 5L);
                addConstant("High_Pointed", 6L);
                addConstant("High_Serifed", 7L);
                addConstant("Constant_Trimmed", 8L);
                addConstant("Constant_Pointed", 9L);
                addConstant("Constant_Serifed", 10L);
                addConstant("Low_Trimmed", 11L);
                addConstant("Low_Pointed", 12L);
                addConstant("Low_Serifed", 13L);
            }});
    }

}
