/*
 * Registers the blend mode names with integer codes 0 through 16 through EnumBase's builder, in a
 * static initializer that runs when the class loads.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class BlendMode extends EnumBase {
   
    static {
        // Values are given as longs but registered with Integer as the underlying type.
        register(new EnumBuilder(BlendMode.class, Integer.class) {
            {
                addValue("Normal", 0L);
                addValue("Multiply", 1L);
                addValue("Screen", 2L);
                addValue("Overlay", 3L);
                addValue("Darken", 4L);
                addValue("Lighten", 5L);
                addValue("ColorDodge", 6L);
                addValue("ColorBurn", 7L);
                addValue("HardLight", 8L);
                addValue("SoftLight", 9L);
                addValue("Difference", 10L);
                addValue("Exclusion", 11L);
                addValue("Hue", 12L);
                addValue("Saturation", 13L);
                addValue("Color", 14L);
                addValue("Luminosity", 15L);
                addValue("Compatible", 16L);
            }
        });
    }

    /**
     * No instances are made; the registered codes are used directly.
     */
    private BlendMode() {
    }
}
