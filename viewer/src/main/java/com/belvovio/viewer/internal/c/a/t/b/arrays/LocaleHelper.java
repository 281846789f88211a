/*
 * Returns the stored locale when the private field is non-null, otherwise the JVM default locale,
 * read fresh on each call.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import java.util.Locale;

public class LocaleHelper {
    private static Locale currentLocale = null;

    public static Locale currentLocale() {
        return currentLocale != null ? currentLocale : Locale.getDefault();
    }
}
