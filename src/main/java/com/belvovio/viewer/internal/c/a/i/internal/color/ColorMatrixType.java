/*
 * Integer codes 0 to 3 for the kind of color matrix operation, registered with EnumBase as an
 * Integer-backed enum whose names match the constant names; the private constructor means no
 * instance is created.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorMatrixType extends EnumBase {
    public static final int MATRIX = 0;
    public static final int SATURATE = 1;
    public static final int HUE_ROTATE = 2;
    public static final int LUMINANCE_TO_ALPHA = 3;

    private ColorMatrixType() {
    }

    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(ColorMatrixType.class, Integer.class) {
            {
                this.addConstant("MATRIX", 0L);
                this.addConstant("SATURATE", 1L);
                this.addConstant("HUE_ROTATE", 2L);
                this.addConstant("LUMINANCE_TO_ALPHA", 3L);
            }
        });
    }
}
