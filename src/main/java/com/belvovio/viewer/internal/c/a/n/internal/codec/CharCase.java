/*
 * Converts single characters to upper or lower case under the invariant culture, so the result
 * does not depend on the current thread's culture.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.vendor.engine.core.internal.globalization.CultureInfo;

public class CharCase {
    public static char toUpperInvariant(char c) {
        return CharUtil.toUpper(c, CultureInfo.getInvariant());
    }

    public static char toLowerInvariant(char c) {
        return CharUtil.toLower(c, CultureInfo.getInvariant());
    }
}
