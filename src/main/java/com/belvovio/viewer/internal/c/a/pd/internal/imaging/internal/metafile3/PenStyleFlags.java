/*
 * Integer pen-style flag values kept as constants and registered by name with EnumBase when the
 * class initializes; Null is 0, and Reserved (1) is listed last although it is the lowest value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class PenStyleFlags extends EnumBase {
    public static final int Null = 0;
    public static final int Explicit = 2;
    public static final int Nocollapse = 4;
    public static final int Reserved = 1;

    private PenStyleFlags() {
    }

    static {
        EnumBase.register(new Constants());
    }

    private static final class Constants extends EnumBase.ConstantEnum {
        Constants() {
            super(PenStyleFlags.class, Integer.class);
            // Names and values here repeat the fields above and must be edited together.
            this.addConstant("Null", 0L);
            this.addConstant("Explicit", 2L);
            this.addConstant("Nocollapse", 4L);
            this.addConstant("Reserved", 1L);
        }
    }
}
