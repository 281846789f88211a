/*
 * Lists image resampling modes as int constants and registers each one under a display name with
 * EnumBase, so a mode can be found by number or by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ResamplingMode extends EnumBase {

    public static final int bicubic = 4;
    public static final int bilinear = 3;
    public static final int defaultMode = 0;
    public static final int high = 2;
    public static final int highQualityBicubic = 7;
    public static final int highQualityBilinear = 6;
    /**
     * invalid is -1, the only negative value, and lies outside the 0 to 7 range of the other
     * modes.
     */
    public static final int invalid = -1;
    public static final int low = 1;
    public static final int nearestNeighbor = 5;

    static {
        // The constants are registered in alphabetical order of name, not by value, during static
        // initialization, and each pair must match its field above.
        register(new ConstantEnumBuilder(ResamplingMode.class, Integer.class) {
            {
                this.addConstant("Bicubic", 4L);
                this.addConstant("Bilinear", 3L);
                this.addConstant("Default", 0L);
                this.addConstant("High", 2L);
                this.addConstant("HighQualityBicubic", 7L);
                this.addConstant("HighQualityBilinear", 6L);
                this.addConstant("Invalid", -1L);
                this.addConstant("Low", 1L);
                this.addConstant("NearestNeighbor", 5L);
            }
        });
    }
}
