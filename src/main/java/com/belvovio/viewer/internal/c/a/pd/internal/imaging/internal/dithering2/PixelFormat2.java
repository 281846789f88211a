/*
 * Defines five pixel-format codes, 0 to 4, as int constants and registers the same names and
 * values with EnumBase; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class PixelFormat2 extends EnumBase {

    public static final int Monochrome = 0;
    public static final int Color4Bit = 1;
    public static final int Grayscale4Bit = 2;
    public static final int Color8Bit = 3;
    public static final int Grayscale8Bit = 4;

    static {
        // Each addConstant name and long value must match its constant above.
        register(new ConstantEnumBuilder(PixelFormat2.class, Integer.class) {
            {
                this.addConstant("Monochrome", 0L);
                this.addConstant("Color4Bit", 1L);
                this.addConstant("Grayscale4Bit", 2L);
                this.addConstant("Color8Bit", 3L);
                this.addConstant("Grayscale8Bit", 4L);
            }
        });
    }


    private PixelFormat2() {

    }

}
