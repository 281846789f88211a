/*
 * Registers the names of arm-style codes 0 through 11 with EnumBase under the class ArmStyle,
 * which is the class Panose.toString passes to EnumBase.getName together with byte 6 of its
 * ten-byte array.
 */
package com.belvovio.viewer.internal.fonts.panose;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * <p> Contains description of Arm Style properties.</p>
 * <p> Corresponds to byte 6 of Panose font metadata.</p>
 *
 */
public final class ArmStyle extends EnumBase {
    static
    {
        // The double-brace form builds an anonymous PlainEnumInfo subclass whose instance
        // initializer runs every defineValue call before register receives it.
        EnumBase.register(new PlainEnumInfo(ArmStyle.class, Integer.class) {{
            defineValue("Any", 0L);
            defineValue("NoFit", 1L);
            defineValue("StraightArms_Horizontal", 2L);
            defineValue("StraightArms_Wedge", 3L);
            defineValue("StraightArms_Vertical", 4L);
            defineValue("StraightArms_SingleSerif", 5L);
            defineValue("StraightArms_DoubleSerif", 6L);
            defineValue("NonStraightArms_Horizontal", 7L);
            defineValue("NonStraightArms_Wedge", 8L);
            defineValue("NonStraightArms_Vertical", 9L);
            defineValue("NonStraightArms_SingleSerif", 10L);
            defineValue("NonStraightArms_DoubleSerif", 11L);
        }});
    }

}
