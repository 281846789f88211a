/*
 * Reports whether text contains a '#' by delegating to StringUtils.contains. The two private char
 * arrays sit beside it as constants.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class UriHelper {
    private static final char[] UNSAFE_URI_CHARS = {32, 60, 62, 123, 125, 124, 94, 91, 93, 96, 34};
    private static final char[] PATH_SEPARATORS = {47, 92};

    public static boolean hasFragment(String text) {
        return StringUtils.contains(text, "#");
    }
}
