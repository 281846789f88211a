/*
 * Int codes for XMP array kinds, registered with EnumBase when the class loads so that 0, 1 and 2
 * map to the names UNORDERED, ORDERED and ALTERNATIVE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ArrayTypes extends EnumBase {
    public static final int UNORDERED = 0;
    public static final int ORDERED = 1;
    public static final int ALTERNATIVE = 2;

    static {
        EnumBase.register(new ArrayTypes.Builder());
    }

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private ArrayTypes() {
    }

    private static final class Builder extends EnumBase.ConstantEnumBuilder {
        Builder() {
            super(ArrayTypes.class, Integer.class);
            addConstant("UNORDERED", 0L);
            addConstant("ORDERED", 1L);
            addConstant("ALTERNATIVE", 2L);
        }
    }
}
