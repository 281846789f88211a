/*
 * Registers three measurement unit constants, None, Inch and Cm, with the shared enum registry
 * when the class loads.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class MeasureUnit extends EnumBase {
    static {
        // Byte is the constants' underlying value type.
        EnumBase.register(new EnumBase.SimpleEnumInfo(MeasureUnit.class, Byte.class) {
            {
                addConstant("None", 0L);
                addConstant("Inch", 1L);
                addConstant("Cm", 2L);
            }
        });
    }

    private MeasureUnit() {
    }
}
