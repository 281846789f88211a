/*
 * Defines five gain-control codes, 0 through 4 without gaps, and registers them under display
 * names when the class is initialized; the private constructor leaves the class as a holder of
 * constants only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class GainControl extends EnumBase {
    public static final int NONE = 0;
    public static final int LOW_GAIN_UP = 1;
    public static final int HIGH_GAIN_UP = 2;
    public static final int LOW_GAIN_DOWN = 3;
    public static final int HIGH_GAIN_DOWN = 4;

    static {
        // Each value is registered once, so no two names share a code.
        register(new EnumBuilder(GainControl.class, Integer.class) {
            {
                addConstant("None", GainControl.NONE);
                addConstant("LowGainUp", GainControl.LOW_GAIN_UP);
                addConstant("HighGainUp", GainControl.HIGH_GAIN_UP);
                addConstant("LowGainDown", GainControl.LOW_GAIN_DOWN);
                addConstant("HighGainDown", GainControl.HIGH_GAIN_DOWN);
            }
        });
    }

    private GainControl() {
    }
}
