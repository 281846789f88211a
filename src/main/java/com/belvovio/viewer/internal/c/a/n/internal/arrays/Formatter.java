package com.belvovio.viewer.internal.c.a.n.internal.arrays;

/**
 * Performs formatting of specified objects using a provider.
 */
public interface Formatter {
    /**
     * Formats the specified object with a provider.
     *
     * @param format   The format string.
     * @param arg      The object to format.
     * @param provider An optional format provider.
     * @return A formatted string.
     */
    String format(String format, Object arg, FormatProvider provider);
}
