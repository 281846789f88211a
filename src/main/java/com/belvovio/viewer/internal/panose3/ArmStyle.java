/*
 * Maps arm-style codes to names; Panose.toString passes byte 6 of its ten-byte data, read as 0 to
 * 255, to EnumHelper.getName with this class.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ArmStyle extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(ArmStyle.class, Integer.class)
        {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                // Codes 2 to 6 are straight-arm variants and 7 to 11 their non-straight
                // counterparts, in the same Horizontal, Wedge, Vertical, SingleSerif, DoubleSerif
                // order.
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
