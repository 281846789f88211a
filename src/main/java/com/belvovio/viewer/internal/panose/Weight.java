/*
 * Registers with EnumBase the names for byte 2 of a Panose, which getWeight reads and
 * Panose.toString prints. Besides Any at 0 and NoFit at 1, it defines ten weights numbered 2 to 11
 * in the listed order.
 */
package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Very Light;
 * Light;
 * Thin;
 * Book;
 * Medium;
 * Demi;
 * Bold;
 * Heavy;
 * Black;
 * Nord;
 */
public final class Weight extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(Weight.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("VeryLight", 2L);
                addConstant("Light", 3L);
                addConstant("Thin", 4L);
                addConstant("Book", 5L);
                addConstant("Medium", 6L);
                addConstant("Demi", 7L);
                addConstant("Bold", 8L);
                addConstant("Heavy", 9L);
                addConstant("Black", 10L);
                addConstant("Nord", 11L);
            }});
    }

}
