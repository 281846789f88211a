package com.belvovio.viewer.internal.drawing.core.ps.internal.codec;

import com.belvovio.viewer.internal.drawing.core.ps.system.EnumBase;

/**
 * Color space types.
 */
public final class ColorSpace2 extends EnumBase {

    /**
     * Unknown color space.
     */
    public static final int UNKNOWN = -1;

    /**
     * Unspecified color space.
     */
    public static final int UNSPECIFIED = 0;

    /**
     * The sRGB color space.
     */
    public static final int SRGB = 1;

    /**
     * Corresponds to a grey scale color space.
     */
    public static final int GRAY = 2;

    /**
     * The sYCC color space.
     */
    public static final int SYCC = 3;

    /**
     * The e-YCC color space.
     */
    public static final int EYCC = 4;

    /**
     * The CMYK color space.
     */
    public static final int CMYK = 5;

    /**
     * The type registering entry.
     */
    private static final class ColorSpaceRegistry extends ConstantEntry
    {
        /**
         * Constructs an instance of {@link ColorSpace2} Enum.
         */
        ColorSpaceRegistry() {
            // UNKNOWN is -1 so that it stays apart from UNSPECIFIED, which is 0.
            super(ColorSpace2.class, Integer.class);

            addConstant("Unknown", UNKNOWN);
            addConstant("Unspecified", UNSPECIFIED);
            // Jp2FileWriter.initFromHeader tests colour space values against the literals 1, 2 and
            // 3 for sRGB, grey and sYCC, so SRGB, GRAY and SYCC must keep these numbers.
            addConstant("SRgb", SRGB);
            addConstant("Gray", GRAY);
            addConstant("SYcc", SYCC);
            addConstant("EYcc", EYCC);
            addConstant("Cmyk", CMYK);
        }
    }

    static
    {
        register(new ColorSpaceRegistry());
    }

    /**
     * Default private stub constructor.
     */
    private ColorSpace2() {}
}
