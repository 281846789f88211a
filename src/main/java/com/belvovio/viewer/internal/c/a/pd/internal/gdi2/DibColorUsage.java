/*
 * DIB color usage codes 0, 1 and 2 are kept as int constants and registered with EnumBase under
 * the same names as the fields by a descriptor constructed in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DibColorUsage extends EnumBase {
    public static final int DIB_RGB_COLORS = 0;

    public static final int DIB_PAL_COLORS = 1;

    public static final int DIB_PAL_INDICES = 2;

    static {
        EnumBase.register(new DibColorUsageDescriptor());
    }

    private DibColorUsage() {
    }

    private static final class DibColorUsageDescriptor extends EnumBase.ConstantEnumBuilder {

        DibColorUsageDescriptor() {
            super(DibColorUsage.class, Integer.class);

            // The values are literals, not the fields, so both must change together.
            addConstant("DIB_RGB_COLORS", 0);
            addConstant("DIB_PAL_COLORS", 1);
            addConstant("DIB_PAL_INDICES", 2);
        }
    }
}
