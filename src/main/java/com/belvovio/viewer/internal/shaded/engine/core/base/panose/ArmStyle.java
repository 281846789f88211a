/*
 * Registers with EnumBase the names for the PANOSE arm-style byte that Panose.getArmStyle returns
 * and Panose.toString prints. 0 is Any and 1 is NoFit. Values 2 to 6 are straight arms and 7 to 11
 * non-straight arms, both sets in the order Horizontal, Wedge, Vertical, SingleSerif, DoubleSerif.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.panose;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase.EnumInfo;

public final class ArmStyle extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(ArmStyle.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("StraightArms_Horizontal", 2L);
                addValue("StraightArms_Wedge", 3L);
                addValue("StraightArms_Vertical", 4L);
                addValue("StraightArms_SingleSerif", 5L);
                addValue("StraightArms_DoubleSerif", 6L);
                addValue("NonStraightArms_Horizontal", 7L);
                addValue("NonStraightArms_Wedge", 8L);
                addValue("NonStraightArms_Vertical", 9L);
                addValue("NonStraightArms_SingleSerif", 10L);
                addValue("NonStraightArms_DoubleSerif", 11L);
            }
        });
    }
}
