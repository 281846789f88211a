package com.belvovio.viewer.internal.panose;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Straight Arms/Horizontal;
 * Straight Arms/Wedge;
 * Straight Arms/Vertical;
 * Straight Arms/Single Serif;
 * Straight Arms/Double Serif;
 * Non-Straight Arms/Horizontal;
 * Non-Straight Arms/Wedge;
 * Non-Straight Arms/Vertical;
 * Non-Straight Arms/Single Serif;
 * Non-Straight Arms/Double Serif;
 */
public final class ArmStyle extends EnumBase {
    static {
        // Values follow the PANOSE arm-style digit: 0 is Any, 1 is NoFit, and 2 through 11 are the
        // ten combinations listed above, in that order.
        EnumBase.register(new EnumBase.SimpleEnumInfo(ArmStyle.class, Integer.class) {{
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("StraightArms_Horizontal", 2L);
                addConstant("StraightArms_Wedge", 3L);
                addConstant("StraightArms_Vertical", 4L);
                addConstant("StraightArms_SingleSerif", 5L);
                addConstant("StraightArms_DoubleSerif", 6L);
                addConstant("NonStraightArms_Horizontal", 7L);
                addConstant("NonStraightArms_Wedge", 8L);
                addConstant("NonStraightArms_Vertical", 9L);
                addConstant("NonStraightArms_SingleSerif", 10L);
                addConstant("NonStraightArms_DoubleSerif", 11L);
            }});
    }

}
