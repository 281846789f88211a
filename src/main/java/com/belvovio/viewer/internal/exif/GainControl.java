/*
 * Gain control codes 0 to 4 as int constants; the static block registers a builder that lists the
 * same names and values.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GainControl extends EnumBase {
    public static final int none = 0;
    public static final int lowGainUp = 1;
    public static final int highGainUp = 2;
    public static final int lowGainDown = 3;
    public static final int highGainDown = 4;

    static {
        register(new GainControlType());
    }

    private GainControl() {
    }

    private static final class GainControlType extends ConstantEnumBuilder {
        GainControlType() {
            super(GainControl.class, Integer.class);
            // Each addConstant pairs a name with a long value that must equal the matching field,
            // since nothing in this class ties the two lists together.
            addConstant("None", 0L);
            addConstant("LowGainUp", 1L);
            addConstant("HighGainUp", 2L);
            addConstant("LowGainDown", 3L);
            addConstant("HighGainDown", 4L);
        }
    }
}
