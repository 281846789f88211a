/*
 * Gives each colour model supported by the image codecs a plain int constant. The static block
 * registers the same name and value pairs with the Enum helper so they can be looked up by name.
 * The register calls pass the values as longs, and they must stay in step with the int fields
 * above.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.c.a.ms.System.Enum;

public final class PixelFormat extends Enum {
    public static final int Grayscale = 0;
    public static final int BGR = 1;
    public static final int RGB = 2;
    public static final int YCbCr = 3;
    public static final int CMYK = 4;
    public static final int YCCK = 5;

    /**
     * The class only holds constants, and the private constructor blocks instantiation.
     */
    private PixelFormat() {
    }

    static {
        Enum.register(new Enum.SimpleEnum(PixelFormat.class, Integer.class) {
            {
                this.addConstant("Grayscale", 0L);
                this.addConstant("BGR", 1L);
                this.addConstant("RGB", 2L);
                this.addConstant("YCbCr", 3L);
                this.addConstant("CMYK", 4L);
                this.addConstant("YCCK", 5L);
            }
        });
    }
}
