/*
 * Maps serif-style codes 0 to 15 to names; Panose.toString looks up byte 1 of its data here, so
 * any byte value above 15 has no name registered in this class.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class SerifStyle extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(SerifStyle.class, Integer.class)
        {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("Cove", 2L);
                addValue("ObtuseCove", 3L);
                addValue("SquareCove", 4L);
                addValue("ObtuseSquareCove", 5L);
                addValue("Square", 6L);
                addValue("Thin", 7L);
                addValue("Bone", 8L);
                addValue("Exaggerated", 9L);
                addValue("Triangle", 10L);
                // Codes 11 to 13 are the three Sans names; Flared and Rounded follow at 14 and 15.
                addValue("NormalSans", 11L);
                addValue("ObtuseSans", 12L);
                addValue("PerpSans", 13L);
                addValue("Flared", 14L);
                addValue("Rounded", 15L);
            }
        });
    }
}
