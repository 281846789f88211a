/*
 * Registers a flags enumeration of font styles with EnumHelper, where Regular is 0 and Bold 1,
 * Italic 2, Underline 4 and Strikeout 8 combine as bits.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FontStyle extends EnumHelper
{

    static
    {
        final Class<?> enumClass = FontStyle.class;

        EnumHelper.register(new FlagsEnumInfo(enumClass, Integer.class)
        {
            {
                addValue("Bold", 1L);
                addValue("Italic", 2L);
                addValue("Regular", 0L);
                addValue("Strikeout", 8L);
                addValue("Underline", 4L);
            }
        });
    }

}
