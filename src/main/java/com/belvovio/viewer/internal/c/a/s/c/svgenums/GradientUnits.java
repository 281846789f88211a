/*
 * parse returns 0 only when a non-empty value, once normalized, matches "UserSpaceOnUse"; null,
 * empty or any other text gives 1. nameOf turns 0 back into "userSpaceOnUse" and every other int
 * into "objectBoundingBox".
 */
package com.belvovio.viewer.internal.c.a.s.c.svgenums;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class GradientUnits {
    public static int parse(String value) {
        boolean isObjectBoundingBox = StringUtil.isNullOrEmpty(value)
            || !StringUtil.matches(StringUtil.normalize(value), "UserSpaceOnUse", (short) 3);

        return isObjectBoundingBox ? 1 : 0;
    }

    public static String nameOf(int value) {
        return value == 0 ? "userSpaceOnUse" : "objectBoundingBox";
    }
}
