/*
 * Registers four integer constants, Identity, LeftMultiply, RightMultiply and Set, with EnumBase
 * through a PlainEnumInfo descriptor whose value type is Integer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class MatrixOrder extends EnumBase {
    public static final int IDENTITY = 1;
    public static final int LEFT_MULTIPLY = 2;
    public static final int RIGHT_MULTIPLY = 3;
    public static final int SET = 4;

    private MatrixOrder() {
    }

    static {
        // The static block runs once when the class is initialized, and the private constructor
        // means no instances are created.
        register(new MatrixOrderDescriptor());
    }

    private static final class MatrixOrderDescriptor extends PlainEnumInfo {
        MatrixOrderDescriptor() {
            super(MatrixOrder.class, Integer.class);
            addConstant("Identity", IDENTITY);
            addConstant("LeftMultiply", LEFT_MULTIPLY);
            addConstant("RightMultiply", RIGHT_MULTIPLY);
            addConstant("Set", SET);
        }
    }
}
