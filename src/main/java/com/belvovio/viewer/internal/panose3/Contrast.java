/*
 * Maps contrast codes 0 to 9 to names; Panose.toString looks up byte 4 of its data here through
 * EnumHelper.getName.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Contrast extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(Contrast.class, Integer.class)
        {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                // After Any and NoFit, codes 2 to 9 rise in contrast from None to VeryHigh.
                addValue("None", 2L);
                addValue("VeryLow", 3L);
                addValue("Low", 4L);
                addValue("MediumLow", 5L);
                addValue("Medium", 6L);
                addValue("MediumHigh", 7L);
                addValue("High", 8L);
                addValue("VeryHigh", 9L);
            }
        });
    }
}
