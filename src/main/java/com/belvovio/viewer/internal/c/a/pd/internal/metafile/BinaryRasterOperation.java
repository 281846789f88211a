/*
 * Integer constants for five binary raster operations, numbered 1 to 5, registered by name with
 * EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class BinaryRasterOperation extends EnumBase {

    public static final int And = 1;
    public static final int Or = 2;
    public static final int Xor = 3;
    public static final int Diff = 4;
    public static final int Copy = 5;

    static {
        // Registered through EnumBuilder rather than the FlagsBuilder used by the @Flags types
        // beside it, so each value stands alone and is not combined bitwise.
        register(new EnumBuilder(BinaryRasterOperation.class, Integer.class) {
            {
                this.addValue("And", 1L);
                this.addValue("Or", 2L);
                this.addValue("Xor", 3L);
                this.addValue("Diff", 4L);
                this.addValue("Copy", 5L);
            }
        });
    }

    // This class cannot be instantiated
    private BinaryRasterOperation() {
    }

}
