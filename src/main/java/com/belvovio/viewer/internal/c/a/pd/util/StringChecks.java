/*
 * Returns whatever AdaptiveResampler.check reports for the given string.
 */
package com.belvovio.viewer.internal.c.a.pd.util;

public class StringChecks {
    public static boolean isValid(String s) {
        return AdaptiveResampler.check(s);
    }
}
