/*
 * Declares the two dithering choices as int constants, threshold (0) and Floyd-Steinberg (1), and
 * registers the same names and values with EnumBase for lookup by name; the private constructor
 * prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Dithering mode.
 */
public final class DitheringMode2 extends EnumBase {
    /**
     * Threshold dithering.
     */
    public static final int ThresholdDithering = 0;

    /**
     * Floyd-Steinberg dithering.
     */
    public static final int FloydSteinbergDithering = 1;

    static {
        EnumBase.register(new ConstantEnumBuilder(DitheringMode2.class, Integer.class) {{
            addConstant("ThresholdDithering", 0L);
            addConstant("FloydSteinbergDithering", 1L);
        }});
    }

    private DitheringMode2() {
        // nothing to do
    }
}
