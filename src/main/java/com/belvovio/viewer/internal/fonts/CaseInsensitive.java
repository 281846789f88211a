/*
 * Reports two strings as matching when Strings.compare, called with its flag set to true, returns
 * zero.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class CaseInsensitive
{
    public static boolean matches(String left, String right)
    {
        return Strings.compare(left, right, true) == 0;
    }
}
