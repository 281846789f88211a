/*
 * Declares the integer codes 1 to 5 for binary raster combinations. When the class initializes,
 * the static block builds a nested info object holding each name and value and registers it with
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class BinaryRasterOp extends EnumBase {

    public static final int AND = 1;
    public static final int OR = 2;
    public static final int XOR = 3;
    public static final int DIFF = 4;
    public static final int COPY = 5;

    static {
        EnumBase.register(new BinaryRasterOpValues());
    }

    private static final class BinaryRasterOpValues extends EnumBase.PlainEnumInfo {

        BinaryRasterOpValues() {
            super(BinaryRasterOp.class, Integer.class);

            addConstant("And", 1L);
            addConstant("Or", 2L);
            addConstant("Xor", 3L);
            addConstant("Diff", 4L);
            addConstant("Copy", 5L);
        }

    }

    /**
     * No instances ever exist; callers use the int constants directly, and loading the class for
     * them triggers the registration.
     */
    private BinaryRasterOp() {
    }

}
