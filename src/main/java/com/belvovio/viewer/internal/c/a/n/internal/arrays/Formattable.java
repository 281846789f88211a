package com.belvovio.viewer.internal.c.a.n.internal.arrays;

/**
 * Provides a mechanism for custom formatting of objects.
 */
public interface Formattable {
    /**
     * Formats the specified object with a provider.
     *
     * @param format   The format string.
     * @param provider An optional format provider.
     * @return A formatted string.
     */
    String resolve(String format, FormatProvider provider);
}
