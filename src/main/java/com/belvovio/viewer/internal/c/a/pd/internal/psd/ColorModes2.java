/*
 * Defines color mode codes as short constants and registers a display name for each with EnumBase
 * when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorModes2 extends EnumBase {
    public static final short BITMAP = 0;
    public static final short GRAYSCALE = 1;
    public static final short INDEXED = 2;
    public static final short RGB = 3;
    public static final short CMYK = 4;
    public static final short MULTICHANNEL = 7;
    public static final short DUOTONE = 8;
    public static final short LAB = 9;

    static {
        // Runs once, at class initialization; the builder must list the same values as the fields
        // above, including the gap at 5 and 6.
        register(new ColorModeRegistration());
    }

    private ColorModes2() {
    }

    private static final class ColorModeRegistration extends ConstantEnumBuilder {
        ColorModeRegistration() {
            // Short.class matches the type of the fields, so the registered values are treated as
            // shorts.
            super(ColorModes2.class, Short.class);
            addConstant("Bitmap", (long)0);
            addConstant("Grayscale", (long)1);
            addConstant("Indexed", (long)2);
            addConstant("Rgb", (long)3);
            addConstant("Cmyk", (long)4);
            addConstant("Multichannel", (long)7);
            addConstant("Duotone", (long)8);
            addConstant("Lab", (long)9);
        }
    }
}
