/*
 * Registers six color-model names with the shared enum helper when the class loads, mapping them
 * to the consecutive codes 0 through 5 with Integer as the underlying type; the private
 * constructor prevents instances.
 */
package com.belvovio.viewer.internal.imaging.raster3;

/**
 * Represents an internal color model.
 */
public final class ColorModel2 extends com.belvovio.viewer.internal.arrays2.EnumHelper {
    private ColorModel2() {
    }

    static {
        com.belvovio.viewer.internal.arrays2.EnumHelper.register(new com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo(ColorModel2.class, Integer.class) {
            {
                addValue("Grayscale", 0L);
                addValue("Bgr", 1L);
                addValue("Rgb", 2L);
                addValue("YCbCr", 3L);
                addValue("Cmyk", 4L);
                addValue("Ycck", 5L);
            }
        });
    }
}
