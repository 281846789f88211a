/*
 * Defines five int constants, 0 to 4, and registers them with EnumBase as Integer when the class
 * is loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GainControl extends EnumBase {
    /**
     * The fields and the registered entries are separate lists with the same numbers, so a change
     * to one must be made in the other.
     */
    public static final int none = 0;
    public static final int low = 1;
    public static final int highGainUp = 2;
    public static final int lowGainDown = 3;
    public static final int highGainDown = 4;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GainControl.class, Integer.class) {
            {
                this.addConstant("None", Long.valueOf(0));
                this.addConstant("", Long.valueOf(1));
                this.addConstant("HighGainUp", Long.valueOf(2));
                this.addConstant("LowGainDown", Long.valueOf(3));
                this.addConstant("HighGainDown", Long.valueOf(4));
            }
        });
    }

    private GainControl() {
    }
}
