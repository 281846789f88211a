/*
 * Contract for turning an argument into text, given a format string and an IFormatProvider2.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;

public interface ValueFormatter {
    String formatValue(String format, Object arg, IFormatProvider2 provider);
}
