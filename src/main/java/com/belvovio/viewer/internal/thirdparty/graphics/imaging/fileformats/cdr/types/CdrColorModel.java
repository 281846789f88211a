/*
 * Defines the CDR color-model codes as int constants and registers each code under a string name
 * with EnumBase. The registration goes through a PlainEnumInfo registry that is built once in the
 * static initializer. In every name the hex suffix equals the value, for example X14 is 0x14 = 20
 * and X1E is 0x1E = 30.
 */
package com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr.types;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies CDR color model.
 */
public final class CdrColorModel extends EnumBase {
    /**
     * CMYK 100%, x01
     */
    public static final int CMYK100_X01 = 1;

    /**
     * CMYK 100%, x02
     */
    public static final int CMYK100_X02 = 2;

    /**
     * CMYK 100%, x14
     */
    public static final int CMYK100_X14 = 20;

    /**
     * CMYK 100%, x15
     */
    public static final int CMYK100_X15 = 21;

    /**
     * CMYK 255, x03
     */
    public static final int CMYK255_X03 = 3;

    /**
     * CMYK 255, x11
     */
    public static final int CMYK255_X11 = 17;

    /**
     * CMY
     */
    public static final int CMY = 4;

    /**
     * RGB 100%
     */
    public static final int RGB100 = 5;

    /**
     * HSB
     */
    public static final int HSB = 6;

    /**
     * HLS
     */
    public static final int HLS = 7;

    /**
     * BW
     */
    public static final int BW = 8;

    /**
     * Grayscale
     */
    public static final int GRAYSCALE = 9;

    /**
     * YIQ 255
     */
    public static final int YIQ255 = 11;

    /**
     * LAB, x12
     */
    public static final int LAB_X12 = 18;

    /**
     * LAB, x0c
     */
    public static final int LAB_X0C = 12;

    /**
     * RGB 255
     */
    public static final int RGB255 = 255;

    /**
     * Palette, x19 
     */
    public static final int PALETTE_X19 = 25;

    /**
     * Palette, x1e
     */
    public static final int PALETTE_X1E = 30;

    /**
     * Model 0x0e
     */
    public static final int MODEL_0X0E = 14;

    static {
        // Runs once, when the class is initialized. The registry repeats the values literally
        // rather than reading the constants, so both must be kept in step.
        register(new CdrColorModel.ColorModelRegistry());
    }

    /**
     * The constructor is private because the class only holds constants.
     */
    private CdrColorModel() {}

    private static final class ColorModelRegistry extends EnumBase.PlainEnumInfo {
        ColorModelRegistry() {
            // Integer.class is given as the value type, matching the int constants, even though
            // addConstant receives long literals.
            super(CdrColorModel.class, Integer.class);
            // Names use the registry's own spelling, such as "Cmyk100X01", not the Java constant
            // names. The values are widened to long, so CMYK100_X01 = 1 is registered as 1L.
            this.addConstant("Cmyk100X01", 1L);
            this.addConstant("Cmyk100X02", 2L);
            this.addConstant("Cmyk100X14", 20L);
            this.addConstant("Cmyk100X15", 21L);
            this.addConstant("Cmyk255X03", 3L);
            this.addConstant("Cmyk255X11", 17L);
            this.addConstant("Cmy", 4L);
            this.addConstant("Rgb100", 5L);
            this.addConstant("Hsb", 6L);
            this.addConstant("Hls", 7L);
            this.addConstant("Bw", 8L);
            this.addConstant("Grayscale", 9L);
            this.addConstant("Yiq255", 11L);
            // Entries follow declaration order, not numeric order: LabX12 = 18 is added before
            // LabX0C = 12.
            this.addConstant("LabX12", 18L);
            this.addConstant("LabX0C", 12L);
            this.addConstant("Rgb255", 255L);
            this.addConstant("paletteX19", 25L);
            this.addConstant("paletteX1E", 30L);
            // Adding a new code needs both a constant above and an addConstant call here.
            this.addConstant("Model0x0e", 14L);
        }
    }
}
