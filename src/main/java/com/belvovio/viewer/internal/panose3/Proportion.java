/*
 * Maps proportion codes 0 to 9 to names; Panose.toString looks up byte 3 of its data here via
 * EnumHelper.getName.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Proportion extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(Proportion.class, Integer.class)
        {
            {
                // Any and NoFit take codes 0 and 1 here, as in the other PANOSE tables of this
                // package.
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("OldStyle", 2L);
                addValue("Modern", 3L);
                addValue("EvenWidth", 4L);
                addValue("Expanded", 5L);
                addValue("Condensed", 6L);
                addValue("VeryExpanded", 7L);
                addValue("VeryCondensed", 8L);
                addValue("Monospaced", 9L);
            }
        });
    }
}
