/*
 * Registers three polyline variant codes with EnumBase as a flags set when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
final class PolylineType extends EnumBase {

    /**
     * POLY16 and POLY_TO occupy separate bits, so both can be set together (3), while DEFAULT
     * (zero) means neither.
     */
    public static final int DEFAULT = 0;
    public static final int POLY16 = 1;
    public static final int POLY_TO = 2;

    static {
        EnumBase.register(new PolylineTypeValues());
    }

    private static final class PolylineTypeValues extends EnumBase.FlagsEnumInfo {

        PolylineTypeValues() {
            super(PolylineType.class, Integer.class);

            addConstant("Default", 0L);
            addConstant("Poly16", 1L);
            addConstant("PolyTo", 2L);
        }

    }

    private PolylineType() {
    }

}
