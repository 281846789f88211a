package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * 	Specifies how data is interpolated between end points.
 */
final class InterpolationMode extends EnumBase {
    /**
     * Specifies the default mode.
     */
    public static final int defaultMode = 0;
    /**
     * Specifies low quality interpolation.
     */
    public static final int lowMode = 1;
    /**
     * Specifies high quality interpolation.
     */
    public static final int highMode = 2;
    /**
     * Specifies bilinear interpolation. No prefiltering is done. This mode is not suitable for shrinking an image below 50 percent of its original size.
     */
    public static final int bilinearMode = 3;
    /**
     * Specifies bicubic interpolation. No prefiltering is done. This mode is not suitable for shrinking an image below 50 percent of its original size.
     */
    public static final int bicubicMode = 4;
    /**
     * Specifies nearest-neighbor interpolation.
     */
    public static final int nearestNeighborMode = 5;
    /**
     * Specifies high-quality, bilinear interpolation. Prefiltering is performed to ensure high-quality shrinking.
     */
    public static final int highQualityBilinearMode = 6;
    /**
     * Specifies high-quality, bicubic interpolation. Prefiltering is performed to ensure high-quality shrinking.
     * This mode produces the highest quality transformed images.
     */
    public static final int highQualityBicubicMode = 7;
    /**
     * Specifies an invalid mode.
     */
    public static final int invalidMode = -1;

    static {
        // Runs once at class initialization. Reading a constant field alone never initializes the
        // class, because such reads are inlined.
        EnumBase.register(new InterpolationModeValues());
    }

    /**
     * Registers nine name/value pairs. invalidMode is -1, outside the 0 to 7 range of real modes.
     */
    private static final class InterpolationModeValues extends EnumBase.ConstantEntry {
        InterpolationModeValues() {
            super(InterpolationMode.class, Integer.class);
            addConstant("Default", (long) defaultMode);
            addConstant("Low", (long) lowMode);
            addConstant("High", (long) highMode);
            addConstant("Bilinear", (long) bilinearMode);
            addConstant("Bicubic", (long) bicubicMode);
            addConstant("NearestNeighbor", (long) nearestNeighborMode);
            addConstant("HighQualityBilinear", (long) highQualityBilinearMode);
            addConstant("HighQualityBicubic", (long) highQualityBicubicMode);
            // -1 widens to -1L, not 0xFFFFFFFFL, because conversion from int to long extends the
            // sign.
            addConstant("Invalid", (long) invalidMode);
        }
    }

    private InterpolationMode() {
    }
}
