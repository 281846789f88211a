/*
 * Maps x-height codes 0 to 7 to names; Panose.toString looks up byte 9, the last of its ten bytes,
 * here.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class XHeight extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(XHeight.class, Integer.class)
        {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                // Constant sizes take codes 2 to 4 and Ducking sizes 5 to 7, each in Small,
                // Standard, Large order.
                addValue("Constant_Small", 2L);
                addValue("Constant_Standard", 3L);
                addValue("Constant_Large", 4L);
                addValue("Ducking_Small", 5L);
                addValue("Ducking_Standard", 6L);
                addValue("Ducking_Large", 7L);
            }
        });
    }
}
