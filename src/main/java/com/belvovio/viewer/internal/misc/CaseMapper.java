/*
 * Maps single characters to upper or lower case using the invariant culture, so results do not
 * vary with the thread's culture.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.core.runtime.lib.system.globalization.Culture;

public class CaseMapper
{
    public static char toUpperChar(char c)
    {
        return CharHelper.toUpper(c, Culture.getInvariant());
    }

    public static char toLowerChar(char c)
    {
        return CharHelper.toLower(c, Culture.getInvariant());
    }
}
