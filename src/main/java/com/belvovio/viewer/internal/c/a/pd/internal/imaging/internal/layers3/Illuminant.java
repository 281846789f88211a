/*
 * Integer-backed enumeration of two white points, D50 as 0 and D65 as 1. The static block
 * registers the names with EnumBase when the class initializes, and the private constructor blocks
 * instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Illuminant extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {

    public static final int whitePointD50 = 0;

    public static final int whitePointD65 = 1;

    private static final class IlluminantRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        IlluminantRegistrar() {
            super(Illuminant.class, Integer.class);
            // The values passed here must stay equal to the matching int fields, because the names
            // and the public constants are declared separately.
            addConstant("D50", 0L);
            addConstant("D65", 1L);
        }
    }

    static {
        EnumBase.register(new IlluminantRegistrar());
    }

    private Illuminant() {
    }
}
