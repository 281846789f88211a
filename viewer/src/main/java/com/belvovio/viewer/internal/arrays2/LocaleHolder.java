/*
 * Gives the locale to use: the stored one when set, else the JVM default.
 */
package com.belvovio.viewer.internal.arrays2;

import java.util.Locale;

public class LocaleHolder {
    private static Locale currentLocale = null;

    public static Locale current() {
        return currentLocale != null ? currentLocale : Locale.getDefault();
    }
}
