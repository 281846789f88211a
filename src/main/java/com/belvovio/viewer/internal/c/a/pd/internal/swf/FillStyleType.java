package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents fill style types
 */
public final class FillStyleType extends EnumBase {
    /**
     * A solid fill.
     */
    public static final int FILL_SOLID = 0x00;

    /**
     * A linear gradient fill.
     */
    public static final int FILL_LINEAR_GRADIENT = 0x10;

    /**
     * A radial gradient fill.
     */
    public static final int FILL_RADIAL_GRADIENT = 0x12;

    /**
     * A focal gradient fill.
     */
    public static final int FILL_FOCAL_RADIAL_GRADIENT = 0x13;

    /**
     * A fill with a repeating bitmap.
     */
    public static final int FILL_REPEATING_BITMAP = 0x40;

    /**
     * A fill with a clipped bitmap.
     */
    public static final int FILL_CLIPPED_BITMAP = 0x41;

    /**
     * A fill with a non-smoothed repeating bitmap.
     */
    public static final int FILL_NON_SMOOTHED_REPEATING_BITMAP = 0x42;

    /**
     * A fill with a non-smoothed clipped bitmap.
     */
    public static final int FILL_NON_SMOOTHED_CLIPPED_BITMAP = 0x43;

    static {
        // The values are the SWF fill style type bytes. FillStyleWriter writes only solid, linear
        // gradient, repeating bitmap and clipped bitmap. The written byte comes from the
        // constants, not from the registered names.
        register(new EnumBuilder(FillStyleType.class, Integer.class) {
            {
                addMember("Solid", (long) FILL_SOLID);
                addMember("LinearGradient", (long) FILL_LINEAR_GRADIENT);
                addMember("RadialGradient", (long) FILL_RADIAL_GRADIENT);
                addMember("FocalRadialGradient", (long) FILL_FOCAL_RADIAL_GRADIENT);
                addMember("RepeatingBitmap", (long) FILL_REPEATING_BITMAP);
                addMember("ClippedBitmap", (long) FILL_CLIPPED_BITMAP);
                addMember("NonSmoothedRepeatingBitmap", (long) FILL_NON_SMOOTHED_REPEATING_BITMAP);
                addMember("NonSmoothedClippedBitmap", (long) FILL_NON_SMOOTHED_CLIPPED_BITMAP);
            }
        });
    }

    /**
     * The class only holds constants and is never instantiated.
     */
    private FillStyleType() {
    }
}
