/*
 * Integer codes 0 through 4 for smoothing modes, with Invalid at -1, registered by name with
 * EnumBase through EnumBuilder when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class SmoothingMode extends EnumBase {

    public static final int GdiDefault = 0;
    public static final int HighSpeed = 1;
    public static final int HighQuality = 2;
    public static final int None = 3;
    public static final int Half = 4;
    /**
     * Invalid, the only negative code, lies outside 0..4; GdiDefault is 0, so an int field left at
     * Java's default value reads as GdiDefault.
     */
    public static final int Invalid = -1;

    static {
        register(new EnumBuilder(SmoothingMode.class, Integer.class) {
            {
                this.addValue("GdiDefault", 0L);
                this.addValue("HighSpeed", 1L);
                this.addValue("HighQuality", 2L);
                this.addValue("None", 3L);
                this.addValue("Half", 4L);
                this.addValue("Invalid", -1L);
            }
        });
    }

    // This class cannot be instantiated
    private SmoothingMode() {
    }

}
