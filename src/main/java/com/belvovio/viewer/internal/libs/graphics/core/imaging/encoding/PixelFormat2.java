/*
 * Defines a registered enumeration of pixel formats. The static block runs once at class load and
 * registers the name-to-value table with the base enum machinery.
 */
package com.belvovio.viewer.internal.libs.graphics.core.imaging.encoding;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Specifies pixel format.
 */
public final class PixelFormat2 extends EnumBase {

    private PixelFormat2() { }

    static {
        register(new PixelFormatValues());
    }

    /**
     * Registers the pixel format names and their values.
     */
    private static final class PixelFormatValues extends EnumBase.SimpleEnumInfo {
        PixelFormatValues() {

            super(PixelFormat2.class, Integer.class);

            // The values run 0, 1, 2 in declaration order, and each name is bound to exactly one
            // number.
            addConstant("Grayscale8Bit", 0L);

            addConstant("Grayscale16Bit", 1L);

            addConstant("Rgb24Bit", 2L);

        }
    }


}
