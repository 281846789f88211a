/*
 * Maps stroke-variation codes 0 to 8 to names; Panose.toString looks up byte 5 of its data here.
 */
package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class StrokeVariation extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(StrokeVariation.class, Integer.class)
        {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                // Names group by how the stroke changes: Gradual for 2 to 5, Rapid for 6 and 7,
                // and Instant for 8 alone.
                addValue("Gradual_Diagonal", 2L);
                addValue("Gradual_Transitional", 3L);
                addValue("Gradual_Vertical", 4L);
                addValue("Gradual_Horizontal", 5L);
                addValue("Rapid_Vertical", 6L);
                addValue("Rapid_Horizontal", 7L);
                addValue("Instant_Vertical", 8L);
            }
        });
    }
}
