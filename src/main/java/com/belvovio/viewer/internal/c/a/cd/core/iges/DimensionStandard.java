/*
 * Defines dimensioning-standard codes as a registered enumeration rather than a Java enum. The
 * private constructor blocks instances, and the static block registers each name with its integer
 * value once, when the class is initialised.
 */
package com.belvovio.viewer.internal.c.a.cd.core.iges;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class DimensionStandard extends EnumBase {
    private DimensionStandard() {
    }

    static {
        register(new SimpleEnumInfo(DimensionStandard.class, Integer.class) {
            {
                // Unknown uses 1000000, well away from None at 0 and the standards at 1 to 7.
                addConstant("Unknown", 1000000L);
                addConstant("None", 0L);
                addConstant("ISO", 1L);
                addConstant("AFNOR", 2L);
                addConstant("ANSI", 3L);
                addConstant("BSI", 4L);
                addConstant("CSA", 5L);
                addConstant("DIN", 6L);
                addConstant("JIS", 7L);
            }
        });
    }
}
