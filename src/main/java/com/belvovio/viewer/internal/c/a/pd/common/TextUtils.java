/*
 * Turns each tab in a string into a single space via StringHelper.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextUtils {
    public static String replaceTabs(String text) {
        return StringHelper.replace(text, "\t", " ");
    }
}
