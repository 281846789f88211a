/*
 * Defines four named integer constants: Unknown (0), Vector (1), Raster (2) and ImageStack (3). It
 * registers their names with EnumBase so each value can be mapped to its name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ArrayBase extends EnumBase
{
    public static final int UNKNOWN = 0;

    public static final int VECTOR = 1;

    public static final int RASTER = 2;

    public static final int IMAGE_STACK = 3;

    private ArrayBase() {}

    private static final class ArrayIterator extends EnumBase.PlainEnumInfo
    {
        ArrayIterator() {
            super(ArrayBase.class, Integer.class);

            addConstant("Unknown", 0L);
            addConstant("Vector", 1L);
            addConstant("Raster", 2L);
            addConstant("ImageStack", 3L);
        }
    }

    static {
        // Registration runs once, when the class is first initialized.
        EnumBase.register(new ArrayIterator());
    }
}
