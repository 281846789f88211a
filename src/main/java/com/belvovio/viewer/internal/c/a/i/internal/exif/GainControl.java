/*
 * Holds the gain-control codes as int constants, and a static block registers each code under a
 * display name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.exif;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class GainControl extends EnumBase {
    public final static int NONE = 0;
    public final static int LOW_GAIN_UP = 1;
    public final static int HIGH_GAIN_UP = 2;
    public final static int LOW_GAIN_DOWN = 3;
    public final static int HIGH_GAIN_DOWN = 4;

    static {
        // Values run 0 to 4 and must stay equal to the fields above.
        register(new PlainEnumInfo(GainControl.class, Integer.class) {{
            addConstant("None", 0);
            addConstant("LowGainUp", 1);
            addConstant("HighGainUp", 2);
            addConstant("LowGainDown", 3);
            addConstant("HighGainDown", 4);
        }});
    }

    private GainControl() {
    }
}
