/*
 * Integer codes 0 through 7 for image interpolation quality, plus -1 as Invalid, registered by
 * name with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class InterpolationMode extends EnumBase {

    public static final int Default = 0;
    public static final int Low = 1;
    public static final int High = 2;
    public static final int Bilinear = 3;
    public static final int Bicubic = 4;
    public static final int NearestNeighbor = 5;
    public static final int HighQualityBilinear = 6;
    public static final int HighQualityBicubic = 7;
    /**
     * Invalid is the only negative code and lies outside the 0..7 range the other members fill, so
     * it cannot collide with a real mode.
     */
    public static final int Invalid = -1;

    static {
        // Each addValue pairs a name with the constant of the same value above; a constant given
        // no addValue call is absent from the registered table.
        register(new EnumBuilder(InterpolationMode.class, Integer.class) {
            {
                this.addValue("Default", 0L);
                this.addValue("Low", 1L);
                this.addValue("High", 2L);
                this.addValue("Bilinear", 3L);
                this.addValue("Bicubic", 4L);
                this.addValue("NearestNeighbor", 5L);
                this.addValue("HighQualityBilinear", 6L);
                this.addValue("HighQualityBicubic", 7L);
                this.addValue("Invalid", -1L);
            }
        });
    }

    // This class cannot be instantiated
    private InterpolationMode() {
    }

}
