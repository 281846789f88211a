package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Specifies the mode of interpolation.
 */
public final class InterpolationMode2 {
    /**
     * Specifies invalid mode.
     */
    public static final int INVALID = -1;

    /**
     * Specifies default mode.
     */
    public static final int DEFAULT = 0;

    /**
     * Specifies high quality, low speed interpolation.
     */
    public static final int HIGH_QUALITY = 2;

    /**
     * Specifies low quality, high speed interpolation.
     */
    public static final int HIGH_SPEED = 1;

    /**
     * Values are plain ints, not a Java enum. HIGH_SPEED is 1 and HIGH_QUALITY is 2, so value
     * order differs from declaration order.
     */
    public static final int GAMMA_CORRECTED = 3;

    public static final int ASSUME_LINEAR = 4;

    static {
        // Registers display names with EnumBase. A new constant needs an entry here as well as a
        // field.
        EnumBase.register(new EnumBase.EnumBuilder(InterpolationMode2.class, Integer.class) {{
            addConstant("AssumeLinear", ASSUME_LINEAR);
            addConstant("Default", DEFAULT);
            addConstant("GammaCorrected", GAMMA_CORRECTED);
            addConstant("HighQuality", HIGH_QUALITY);
            addConstant("HighSpeed", HIGH_SPEED);
            addConstant("Invalid", INVALID);
        }});
    }
}
