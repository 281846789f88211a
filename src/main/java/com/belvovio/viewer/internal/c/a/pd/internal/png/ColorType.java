package com.belvovio.viewer.internal.c.a.pd.internal.png;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * The color type of a PNG file specifies whether it is a palette image, RGB, RGBA, grayscale or grayscale with
 * alpha.
 */
public final class ColorType extends EnumBase {
    /**
     * The values are the PNG header color type codes. Codes 1 and 5 are not defined by PNG, so
     * they are left unused.
     */
    public static final int GRAYSCALE = 0;
    public static final int TRUECOLOR = 2;
    public static final int INDEXED_COLOR = 3;
    public static final int GRAYSCALE_WITH_ALPHA = 4;
    public static final int TRUECOLOR_WITH_ALPHA = 6;

    /**
     * Registers the constants by name.
     */
    private static final class ColorTypeRegistrar
            extends ConstantEnumBuilder {
        ColorTypeRegistrar() {
            // Registration ties each display name to its integer value.
            super(ColorType.class, Integer.class);
            addConstant("Grayscale", GRAYSCALE);
            addConstant("Truecolor", TRUECOLOR);
            addConstant("IndexedColor", INDEXED_COLOR);
            addConstant("GrayscaleWithAlpha", GRAYSCALE_WITH_ALPHA);
            addConstant("TruecolorWithAlpha", TRUECOLOR_WITH_ALPHA);
        }
    }

    static {
        register(new ColorTypeRegistrar());
    }

    /**
     * Not instantiable; callers use the int constants directly.
     */
    private ColorType() {
    }
}
