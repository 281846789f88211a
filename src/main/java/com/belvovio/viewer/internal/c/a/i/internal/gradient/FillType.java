/*
 * Integer codes for fill kinds, registered at class initialization with the names Color, Gradient
 * and Pattern for 0, 1 and 2. SolidFill and GradientFill return these codes from getKind.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FillType extends EnumBase {
    public static final int COLOR = 0;
    public static final int GRADIENT = 1;
    public static final int PATTERN = 2;

    private FillType() {
    }

    private static final class FillTypeInfo extends PlainEnumInfo {
        FillTypeInfo() {
            super(FillType.class, Integer.class);
            addConstant("Color", 0L);
            addConstant("Gradient", 1L);
            addConstant("Pattern", 2L);
        }
    }

    static {
        register(new FillType.FillTypeInfo());
    }
}
