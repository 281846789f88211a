/*
 * parse returns 0 only when the normalized text matches "evenodd"; null or any other text gives 1.
 * toFlag keeps 1 as 1 and turns every other int into 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgenums;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FillRule {
    public static int parse(String value) {
        boolean isNonZero = value == null
            || !StringUtil.matches(StringUtil.normalize(value), "evenodd", (short) 3);

        return isNonZero ? 1 : 0;
    }

    public static int toFlag(int fillType) {
        return fillType == 1 ? 1 : 0;
    }
}
