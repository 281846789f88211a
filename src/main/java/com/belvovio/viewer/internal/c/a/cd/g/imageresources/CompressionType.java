/*
 * Defines no instances: its static block registers four named compression constants under this
 * class in EnumBase when the class is first initialized, with values 0 to 3 and Short as the
 * underlying type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * This enumeration specifies possible compression types.
 */
public final class CompressionType extends EnumBase {

    static {
        EnumBase.register(new SimpleEnumInfo(CompressionType.class, Short.class) {
            {
                addConstant("Raw", 0L);
                addConstant("RLE", 1L);
                addConstant("ZipWithoutPrediction", 2L);
                addConstant("ZipWithPrediction", 3L);
            }
        });
    }

    private CompressionType() {
    }
}
