/*
 * Produces formatted text from a string, given a FormatProvider.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public interface TextFormatter {
    String format(String s, FormatProvider provider);
}
