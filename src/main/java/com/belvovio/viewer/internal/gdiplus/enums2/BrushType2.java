/*
 * Registers the five brush type names, mapped to the consecutive codes 0x0 through 0x4, with Long
 * as the value type handed to the registration.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the different types of brushes.
 */
public final class BrushType2 extends EnumHelper {
    static {
        // The double-brace body runs every addValue call while the info object is built, so
        // register receives it already filled.
        register(new SimpleEnumInfo(BrushType2.class, Long.class) {
            {
                addValue("BrushTypeSolidColor", 0x0);
                addValue("BrushTypeHatchFill", 0x1);
                addValue("BrushTypeTextureFill", 0x2);
                addValue("BrushTypePathGradient", 0x3);
                addValue("BrushTypeLinearGradient", 0x4);
            }
        });
    }

    /**
     * Private, so the class cannot be instantiated from outside and serves only its static
     * registration.
     */
    private BrushType2() {}
}
