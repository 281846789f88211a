/*
 * Bit flags registered with EnumBase as a flags type: 1, 2 and 4 use separate bits and combine by
 * OR, so ENCODING_2D | FILL_BITS is 5.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

@FlagsAttribute
public final class SubjectBlock extends EnumBase {
    public static final int ENCODING_2D = 1;
    public static final int FILL_BITS = 4;
    public static final int UNCOMPRESSED = 2;
    /**
     * -1 has every bit set, so ANDing any flag with UNKNOWN gives that flag back.
     */
    public static final int UNKNOWN = -1;

    private SubjectBlock() {
    }

    static {
        EnumBase.register(new EnumBase.FlagsBuilder(SubjectBlock.class, Integer.class) {
            {
                addValue("Unknown", -1L);
                addValue("Encoding2D", 1L);
                addValue("Uncompressed", 2L);
                addValue("Fillbits", 4L);
            }
        });
    }
}
