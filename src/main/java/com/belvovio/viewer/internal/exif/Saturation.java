/*
 * Saturation levels 0 to 2 as int constants, registered by name through a nested builder when
 * Saturation initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Saturation extends EnumBase {
    /**
     * The same three values and names appear in Contrast, but the two classes declare them
     * separately.
     */
    public static final int normal = 0;
    public static final int low = 1;
    public static final int high = 2;
    static {
        register(new SaturationType());
    }

    private Saturation() {
    }

    private static final class SaturationType extends ConstantEnumBuilder {
        SaturationType() {
            super(Saturation.class, Integer.class);
            addConstant("Normal", 0L);
            addConstant("Low", 1L);
            addConstant("High", 2L);
        }
    }
}
