/*
 * Declares five internal pixel format codes, 0 to 4, and registers them with EnumBase along with a
 * name for each.
 */
package com.belvovio.viewer.internal.common.shared.pd.internal.dithering;

import com.belvovio.viewer.internal.common.shared.pd.internal.ms.System.EnumBase;

/**
 * Pixel Formats (internal)
 */
final class PixelFormat2 extends EnumBase {

    public static final int MONOCHROME = 0;

    public static final int COLOR_4_BIT = 1;

    public static final int GRAYSCALE_4_BIT = 2;

    public static final int COLOR_8_BIT = 3;

    public static final int GRAYSCALE_8_BIT = 4;

    private PixelFormat2() {
    }

    static {
        // Each registered number must match its constant above, from Monochrome 0 to Grayscale8Bit
        // 4.
        register(new EnumBuilder(PixelFormat2.class, Integer.class) {
            {
                add("Monochrome", 0L);
                add("Color4Bit", 1L);
                add("Grayscale4Bit", 2L);
                add("Color8Bit", 3L);
                add("Grayscale8Bit", 4L);
            }
        });
    }
}
