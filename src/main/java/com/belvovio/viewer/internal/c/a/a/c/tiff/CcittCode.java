/*
 * Registers with EnumBase the named CCITT codes Null through EOL, numbered 0 to 12, backed by Byte
 * since every value fits in one byte. Registration runs in the static initializer through an
 * anonymous EnumInfo, and the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class CcittCode extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(CcittCode.class, Byte.class) {
            {
                addValue("Null", 0L);
                addValue("Pass", 1L);
                addValue("Horiz", 2L);
                addValue("V0", 3L);
                addValue("VR", 4L);
                addValue("VL", 5L);
                addValue("Ext", 6L);
                addValue("TermW", 7L);
                addValue("TermB", 8L);
                addValue("MakeUpW", 9L);
                addValue("MakeUpB", 10L);
                addValue("MakeUp", 11L);
                addValue("EOL", 12L);
            }
        });
    }

    private CcittCode() {}
}
