/*
 * Converts one character to upper or lower case through CharCategory, always with the invariant
 * culture, so results don't depend on the current thread's culture.
 */
package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

public class CharCase
{
    public static char toUpper(char c)
    {
        return CharCategory.toUpper(c, CultureInfo2.getInvariantCulture());
    }

    public static char toLower(char c)
    {
        return CharCategory.toLower(c, CultureInfo2.getInvariantCulture());
    }

}
