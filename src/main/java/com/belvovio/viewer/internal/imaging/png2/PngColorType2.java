/*
 * Lists PNG color type codes as int constants and registers their names with EnumBase in a static
 * initializer when the class loads.
 */
package com.belvovio.viewer.internal.imaging.png2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PngColorType2 extends EnumBase {
    /**
     * The values follow the PNG standard's color type numbers, so 1 and 5 are absent and the
     * constants are not contiguous.
     */
    public static final int GRAYSCALE = 0;
    public static final int TRUECOLOR = 2;
    public static final int INDEXED_COLOR = 3;
    public static final int GRAYSCALE_WITH_ALPHA = 4;
    public static final int TRUECOLOR_WITH_ALPHA = 6;

    static {
        EnumBase.register(new PngColorType2.ColorTypeInfo());
    }

    private PngColorType2() {
    }

    /**
     * Registers each constant as a long under a name that matches the int value declared above.
     */
    private static final class ColorTypeInfo extends EnumBase.PlainEnumInfo {
        ColorTypeInfo() {
            super(PngColorType2.class, Integer.class);
            this.addConstant("Grayscale", 0L);
            this.addConstant("Truecolor", 2L);
            this.addConstant("IndexedColor", 3L);
            this.addConstant("GrayscaleWithAlpha", 4L);
            this.addConstant("TruecolorWithAlpha", 6L);
        }
    }
}
