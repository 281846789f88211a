/*
 * Maps weight codes 0 to 11 to names; Panose.toString looks up byte 2 of its data here via
 * EnumHelper.getName.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Weight extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(Weight.class, Integer.class)
        {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                // Codes 2 to 11 run from VeryLight to Nord in the listed order.
                addValue("VeryLight", 2L);
                addValue("Light", 3L);
                addValue("Thin", 4L);
                addValue("Book", 5L);
                addValue("Medium", 6L);
                addValue("Demi", 7L);
                addValue("Bold", 8L);
                addValue("Heavy", 9L);
                addValue("Black", 10L);
                addValue("Nord", 11L);
            }
        });
    }
}
