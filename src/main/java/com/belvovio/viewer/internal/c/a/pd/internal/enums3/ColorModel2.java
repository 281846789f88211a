/*
 * Defines the color model codes 0 to 13 as int constants and, when the class first initializes,
 * registers a descriptor that pairs each code with a display name in EnumBase. The class is never
 * instantiated; callers use the constants directly, and ModelValue formats its model field against
 * this class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorModel2 extends EnumBase {
    /**
     * Zero is the default of an unset int field, so a ModelValue built with its no-argument
     * constructor carries this code.
     */
    public static final int INVALID = 0;
    public static final int PANTONE = 1;
    public static final int CMYK = 2;
    public static final int CMYK255 = 3;
    public static final int CMY = 4;
    public static final int RGB = 5;
    public static final int HSB = 6;
    public static final int HLS = 7;
    public static final int BW = 8;
    public static final int GRAY = 9;
    public static final int YIQ255 = 10;
    public static final int LAB = 11;
    public static final int BGR = 12;
    public static final int LAB255 = 13;

    private ColorModel2() {
    }

    static {
        register(new ColorModel2.ColorModelDescriptor());
    }

    private static final class ColorModelDescriptor extends ConstantEnumBuilder {
        ColorModelDescriptor() {
            super(ColorModel2.class, Integer.class);
            this.addConstant("Invalid", 0L);
            this.addConstant("Pantone", 1L);
            this.addConstant("CMYK", 2L);
            this.addConstant("CMYK255", 3L);
            this.addConstant("CMY", 4L);
            this.addConstant("RGB", 5L);
            this.addConstant("HSB", 6L);
            this.addConstant("HLS", 7L);
            this.addConstant("BW", 8L);
            this.addConstant("Gray", 9L);
            this.addConstant("YIQ255", 10L);
            this.addConstant("LAB", 11L);
            this.addConstant("BGR", 12L);
            this.addConstant("LAB255", 13L);
        }
    }
}
