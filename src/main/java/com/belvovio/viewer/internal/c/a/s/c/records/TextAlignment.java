/*
 * Registers the named text alignment values with EnumHelper, stored as Integer. The class serves
 * only as the registration key and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TextAlignment extends EnumHelper
{
    static
    {
        EnumHelper.register(new EnumHelper.Definition(TextAlignment.class, Integer.class)
        {
            {
                // Default is -1, just below Left, which starts the values at 0.
                addValue("Default", -1L);
                addValue("Left", 0L);
                addValue("Center", 1L);
                addValue("Right", 2L);
                addValue("Justify", 3L);
                addValue("Distributed", 4L);
                addValue("ThaiDistributed", 5L);
                addValue("JustifyLow", 6L);
            }
        });
    }

    private TextAlignment()
    {
    }
}
