/*
 * Declares ten byte output-precision codes, 0 to 10 with 2 absent, and registers their names with
 * EnumBase on class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class OutputPrecision extends EnumBase {

    private OutputPrecision() {
    }

    static {
        EnumBase.register(new OutputPrecisionConstants());
    }

    /**
     * The values have a gap at 2 (string is 1, stroke is 3), so they are not a dense range that
     * could serve as array indexes.
     */
    public static final byte defaultPrecision = 0;

    public static final byte stringPrecision = 1;

    public static final byte strokePrecision = 3;

    public static final byte ttPrecision = 4;

    public static final byte devicePrecision = 5;

    public static final byte rasterPrecision = 6;

    public static final byte ttOnlyPrecision = 7;

    public static final byte outlinePrecision = 8;

    public static final byte screenOutlinePrecision = 9;

    /**
     * psOnlyPrecision (10) is the largest value, far below the byte limit of 127, so no value
     * turns negative as a byte.
     */
    public static final byte psOnlyPrecision = 10;

    private static final class OutputPrecisionConstants extends ConstantEnumBuilder {

        OutputPrecisionConstants() {
            // Byte.class matches the byte fields, unlike the Short and Integer sets elsewhere in
            // this package.
            super(OutputPrecision.class, Byte.class);
            addConstant("Default", 0L);
            addConstant("String", 1L);
            addConstant("Stroke", 3L);
            addConstant("Tt", 4L);
            addConstant("Device", 5L);
            addConstant("Raster", 6L);
            addConstant("TtOnly", 7L);
            addConstant("Outline", 8L);
            addConstant("ScreenOutline", 9L);
            addConstant("PsOnly", 10L);
        }
    }

}
