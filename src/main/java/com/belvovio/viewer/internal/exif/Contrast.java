/*
 * Contrast levels 0 to 2 as int constants, registered by name through a nested builder when the
 * class initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Contrast extends EnumBase {
    /**
     * Callers compile these values in directly, so changing one means rebuilding those callers
     * too.
     */
    public static final int normal = 0;
    public static final int low = 1;
    public static final int high = 2;
    static {
        register(new ContrastType());
    }

    private Contrast() {
    }

    private static final class ContrastType extends ConstantEnumBuilder {
        ContrastType() {
            super(Contrast.class, Integer.class);
            addConstant("Normal", 0L);
            addConstant("Low", 1L);
            addConstant("High", 2L);
        }
    }
}
