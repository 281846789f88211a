/*
 * Declares three int alignment codes, 0 to 2. The nested builder lists them by field name with
 * Integer values, and the static block registers it once at class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StringAlignment extends EnumBase {
    /**
     * Zero is the near alignment, so an int left at its default value reads as near.
     */
    public static final int StringAlignmentNear = 0;
    public static final int StringAlignmentCenter = 1;
    public static final int StringAlignmentFar = 2;

    static {
        register(new StringAlignmentInfo());
    }

    private StringAlignment() {
    }

    private static final class StringAlignmentInfo extends ConstantEnumBuilder {

        StringAlignmentInfo() {
            super(StringAlignment.class, Integer.class);
            addConstant("StringAlignmentNear", StringAlignmentNear);
            addConstant("StringAlignmentCenter", StringAlignmentCenter);
            addConstant("StringAlignmentFar", StringAlignmentFar);
        }
    }
}
