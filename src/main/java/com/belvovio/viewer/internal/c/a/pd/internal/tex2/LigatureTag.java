/*
 * Four integer tag values, 0 to 3, held as static int fields and registered with EnumBase under
 * the same names when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class LigatureTag extends EnumBase {
    /**
     * NoTag is 0, so an int field that is never assigned reads as NoTag.
     */
    public static final int NoTag = 0;
    public static final int LigTag = 1;
    public static final int ListTag = 2;
    public static final int ExtTag = 3;

    private LigatureTag() {
    }

    static {
        register(new EnumBuilder(LigatureTag.class, Integer.class) {
            {
                addConstant("NoTag", 0L);
                addConstant("LigTag", 1L);
                addConstant("ListTag", 2L);
                addConstant("ExtTag", 3L);
            }
        });
    }
}
