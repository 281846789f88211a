package com.belvovio.viewer.internal.pdf.internal.colors;

/**
 * The color space of a colorant.
 */
public final class ColorSpace2 extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {

    /**
     * The color definition according to Cmyk.
     */
    public static final int CMYK  = 1;
    /**
     * The color definition according to Rgb.
     */
    public static final int RGB   = 2;
    /**
     * The color definition according to Lab.
     */
    public static final int LAB = 3;

    static {
        // The registered values must stay equal to CMYK, RGB and LAB, or name and value lookups
        // will disagree with the constants.
        register(new ColorSpaceRegistrar());
    }

    /**
     * The class cannot be instantiated and only holds constants.
     */
    private ColorSpace2() {
    }

    private static final class ColorSpaceRegistrar extends ConstantEnumBuilder {

        ColorSpaceRegistrar() {
            super(ColorSpace2.class, Integer.class);

            addConstant("Cmyk", 1L);
            addConstant("Rgb", 2L);
            addConstant("Lab", 3L);
        }
    }
}
