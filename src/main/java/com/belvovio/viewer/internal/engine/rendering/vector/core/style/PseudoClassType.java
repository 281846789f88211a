/*
 * Registers seventeen named values with EnumHelper when the class loads, from Undefined as 0
 * through Selection as 16. The private constructor means the class is used only through these
 * registered names and numbers.
 */
package com.belvovio.viewer.internal.engine.rendering.vector.core.style;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PseudoClassType extends EnumHelper
{
    static
    {
        // The values are given as long literals, while the registered underlying type is Integer.
        register(new SimpleEnumInfo(PseudoClassType.class, Integer.class)
        {
            {
                addValue("Undefined", 0L);
                addValue("FirstLine", 1L);
                addValue("FirstLetter", 2L);
                addValue("After", 3L);
                addValue("Before", 4L);
                addValue("Marker", 5L);
                addValue("First", 6L);
                addValue("Left", 7L);
                addValue("Right", 8L);
                addValue("Link", 9L);
                addValue("Visited", 10L);
                addValue("Focus", 11L);
                addValue("Active", 12L);
                addValue("Hover", 13L);
                addValue("Target", 14L);
                addValue("Default", 15L);
                addValue("Selection", 16L);
            }
        });
    }

    private PseudoClassType()
    {
    }
}
