package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Color model codes from 0 to 13 with no gaps. INVALID is 0, so an int that was never assigned
 * reads as INVALID rather than as a real model.
 */
public final class ColorMode extends EnumBase {

    /**
     * The constant value of {@code Invalid}.
     */
    public static final int INVALID = 0;
    /**
     * The constant value of {@code Pantone}.
     */
    public static final int PANTONE = 1;
    /**
     * The constant value of {@code CMYK}.
     */
    public static final int CMYK = 2;
    /**
     * The constant value of {@code CMYK255}.
     */
    public static final int CMYK255 = 3;
    /**
     * The constant value of {@code CMY}.
     */
    public static final int CMY = 4;
    /**
     * The constant value of {@code RGB}.
     */
    public static final int RGB = 5;
    /**
     * The constant value of {@code HSB}.
     */
    public static final int HSB = 6;
    /**
     * The constant value of {@code HLS}.
     */
    public static final int HLS = 7;
    /**
     * The constant value of {@code BW}.
     */
    public static final int BW = 8;
    /**
     * The constant value of {@code Gray}.
     */
    public static final int GRAY = 9;
    /**
     * The constant value of {@code YIQ255}.
     */
    public static final int YIQ255 = 10;
    /**
     * The constant value of {@code LAB}.
     */
    public static final int LAB = 11;
    /**
     * The constant value of {@code BGR}.
     */
    public static final int BGR = 12;
    /**
     * The constant value of {@code LAB255}.
     */
    public static final int LAB255 = 13;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        // Runs once, when ColorMode is initialized.
        register(new ColorModeInfo());
    }

    private ColorMode() {
    }

    private static final class ColorModeInfo extends PlainEnumInfo {

        ColorModeInfo() {

            // Every value is registered under the name given here. A new mode would take the next
            // free value, 14, and needs its own addConstant line.
            super(ColorMode.class, Integer.class);

            addConstant("Invalid", INVALID);
            addConstant("Pantone", PANTONE);
            addConstant("CMYK", CMYK);
            addConstant("CMYK255", CMYK255);
            addConstant("CMY", CMY);
            addConstant("RGB", RGB);
            addConstant("HSB", HSB);
            addConstant("HLS", HLS);
            addConstant("BW", BW);
            addConstant("Gray", GRAY);
            addConstant("YIQ255", YIQ255);
            addConstant("LAB", LAB);
            addConstant("BGR", BGR);
            addConstant("LAB255", LAB255);
        }
    }
}
