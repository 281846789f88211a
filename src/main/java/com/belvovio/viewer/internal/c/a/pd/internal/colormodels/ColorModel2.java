/*
 * Defines color-model codes as int constants and, when the class is initialized, registers a
 * builder that pairs each code with a display name in the shared EnumBase registry. Only that
 * registry ties names to values; the class itself has no instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colormodels;

public final class ColorModel2 extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {
    /**
     * Codes are neither contiguous nor listed in numeric order: this first group jumps from 2 to
     * 20 and 21, and values such as 10, 13, 15, 16 and 19 have no constant.
     */
    public final static int CMYK100_01 = 1;
    public final static int CMYK100_02 = 2;
    public final static int CMYK100_14 = 20;
    public final static int CMYK100_15 = 21;
    public final static int CMYK255_03 = 3;
    public final static int CMYK255_11 = 17;
    public final static int CMY = 4;
    public final static int RGB100 = 5;
    public final static int HSB = 6;
    public final static int HLS = 7;
    public final static int BW = 8;
    public final static int GRAYSCALE = 9;
    public final static int YIQ255 = 11;
    public final static int LAB_X12 = 18;
    public final static int LAB_X0C = 12;
    public final static int RGB255 = 255;
    public final static int PALETTE_X19 = 25;
    public final static int PALETTE_X1E = 30;
    public final static int MODEL_0X0E = 14;

    private ColorModel2() {
    }

    static {
        // Reading the compile-time constant fields does not initialize the class, so this
        // registration runs only once the class is initialized by some other use.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new ColorModel2.ColorModelRegistry());
    }

    private final static class ColorModelRegistry extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        ColorModelRegistry() {
            // Integer is the value type, matching the int fields.
            super(ColorModel2.class, Integer.class);
            addConstant("Cmyk100X01", CMYK100_01);
            addConstant("Cmyk100X02", CMYK100_02);
            addConstant("Cmyk100X14", CMYK100_14);
            addConstant("Cmyk100X15", CMYK100_15);
            addConstant("Cmyk255X03", CMYK255_03);
            addConstant("Cmyk255X11", CMYK255_11);
            addConstant("Cmy", CMY);
            addConstant("Rgb100", RGB100);
            addConstant("Hsb", HSB);
            addConstant("Hls", HLS);
            addConstant("Bw", BW);
            addConstant("Grayscale", GRAYSCALE);
            addConstant("Yiq255", YIQ255);
            addConstant("LabX12", LAB_X12);
            addConstant("LabX0C", LAB_X0C);
            addConstant("Rgb255", RGB255);
            addConstant("paletteX19", PALETTE_X19);
            addConstant("paletteX1E", PALETTE_X1E);
            addConstant("Model0x0e", MODEL_0X0E);
        }
    }
}
