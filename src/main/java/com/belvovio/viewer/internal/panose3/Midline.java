/*
 * Maps midline codes 0 to 13 to names; Panose.toString looks up byte 8 of its data here.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Midline extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(Midline.class, Integer.class)
        {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                // From code 2 on, the names come in groups of three for Standard, High, Constant
                // and Low, each in Trimmed, Pointed, Serifed order; e.g. code 9 is the second of
                // the third group, Constant_Pointed.
                addValue("Standard_Trimmed", 2L);
                addValue("Standard_Pointed", 3L);
                addValue("Standard_Serifed", 4L);
                addValue("High_Trimmed", 5L);
                addValue("High_Pointed", 6L);
                addValue("High_Serifed", 7L);
                addValue("Constant_Trimmed", 8L);
                addValue("Constant_Pointed", 9L);
                addValue("Constant_Serifed", 10L);
                addValue("Low_Trimmed", 11L);
                addValue("Low_Pointed", 12L);
                addValue("Low_Serifed", 13L);
            }
        });
    }
}
