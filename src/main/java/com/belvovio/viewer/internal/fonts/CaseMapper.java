/*
 * Maps single characters to upper or lower case with Binder's invariant culture, so results don't
 * follow the default locale.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;

public class CaseMapper
{
    public static char toUpper(char c)
    {
        return CharHelper.toUpperWith(c, Binder.getInvariantCulture());
    }

    public static char toLower(char c)
    {
        return CharHelper.toLowerWith(c, Binder.getInvariantCulture());
    }
}
