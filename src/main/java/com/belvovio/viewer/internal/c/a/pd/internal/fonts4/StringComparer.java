/*
 * Compares strings through StringHelper, and through the current culture's compare info.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StringComparer {

    private StringComparer() {
    }

    public static boolean regionEquals(String a, int aPos, String b, int bPos, int len) {
        // True when the len characters from aPos and bPos compare as zero.
        return StringHelper.compare(a, aPos, b, bPos, len) == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringHelper.compare(a, b, true) == 0;
    }

    public static int compareStrings(String s1, String s2) {
        // The culture is looked up on each call, so the result follows the culture in effect at
        // that moment.
        return CultureInfo2.getCurrentCulture().getCompareInfo().compare(s1, s2, 536870912L);
    }

}
