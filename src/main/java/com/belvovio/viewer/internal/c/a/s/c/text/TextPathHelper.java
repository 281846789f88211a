/*
 * Returns the name as given when StringUtil.isEmpty reports it empty, otherwise the result of
 * ArcTo.convert.
 */
package com.belvovio.viewer.internal.c.a.s.c.text;

import com.belvovio.viewer.internal.c.a.s.c.conversion.ArcTo;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextPathHelper {
    public static String resolveName(String name) {
        return StringUtil.isEmpty(name) ? name : ArcTo.convert(name);
    }
}
