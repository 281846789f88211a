/*
 * Registers with EnumBase the names for byte 0 of a Panose, which getFamilyType reads and
 * Panose.toString prints. The values run 0 to 5, with 0 Any and 1 NoFit.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Тип семейства;
 * 0: Any;
 * 1:No Fit;
 * 2: Text and Display;
 * 3: Script;
 * 4: Decorative;
 * 5: Pictorial;
 */
public final class FamilyType extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(FamilyType.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("TextAndDisplay", 2L);
                addConstant("Script", 3L);
                addConstant("Decorative", 4L);
                addConstant("Pictorial", 5L);
            }});
    }

}
