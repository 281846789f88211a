/*
 * Defines eight metering-mode codes, 0 through 6 plus OTHER at 255, and registers each under a
 * display name when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class MeteringMode extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int AVERAGE = 1;
    public static final int CENTER_WEIGHTED_AVERAGE = 2;
    public static final int SPOT = 3;
    public static final int MULTI_SPOT = 4;
    public static final int MULTI_SEGMENT = 5;
    public static final int PARTIAL = 6;
    /**
     * OTHER is set apart at 255 instead of following PARTIAL at 7, leaving 7 to 254 unassigned;
     * bounding values by the largest ordinary mode would exclude it.
     */
    public static final int OTHER = 255;

    static {
        register(new EnumBuilder(MeteringMode.class, Integer.class) {
            {
                addConstant("Unknown", MeteringMode.UNKNOWN);
                addConstant("Average", MeteringMode.AVERAGE);
                addConstant("Centerweightedaverage", MeteringMode.CENTER_WEIGHTED_AVERAGE);
                addConstant("Spot", MeteringMode.SPOT);
                addConstant("MultiSpot", MeteringMode.MULTI_SPOT);
                addConstant("MultiSegment", MeteringMode.MULTI_SEGMENT);
                addConstant("Partial", MeteringMode.PARTIAL);
                addConstant("Other", MeteringMode.OTHER);
            }
        });
    }

    private MeteringMode() {
    }
}
