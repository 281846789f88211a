/*
 * Declares integer conversion-quality options and registers their names with EnumBase at class
 * load. Invalid is -1, and the real options run from 0 to 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

public final class ConversionQuality extends EnumBase {
    /**
     * Negative, so it sits apart from the 0 to 4 range of the real options.
     */
    public static final int Invalid = -1;
    public static final int Default = 0;
    public static final int HighSpeed = 1;
    public static final int HighQuality = 2;
    public static final int GammaCorrected = 3;
    public static final int AssumeLinear = 4;

    private ConversionQuality() {
    }

    static {
        // Runs once at class load and registers all six constants, Invalid included.
        EnumBase.register(new ConversionQualityInfo());
    }

    private static class ConversionQualityInfo extends
            EnumBase.ConstantEnumBuilder {
        public ConversionQualityInfo() {
            super(ConversionQuality.class, Integer.class);

            addConstant("Invalid", Invalid);
            addConstant("Default", Default);
            addConstant("HighSpeed", HighSpeed);
            addConstant("HighQuality", HighQuality);
            addConstant("GammaCorrected", GammaCorrected);
            addConstant("AssumeLinear", AssumeLinear);
        }
    }
}
