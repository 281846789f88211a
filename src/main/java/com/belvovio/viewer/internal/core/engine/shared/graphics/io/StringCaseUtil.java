/*
 * Case-insensitive equality: true exactly when StringUtil's ignore-case compare returns 0.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class StringCaseUtil {

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtil.compare(a, b, true) == 0;
    }
}
