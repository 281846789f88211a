package com.belvovio.viewer.internal.formatting;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

/**
 * Character conversion utilities.
 */
public class CharConversion
{
    /**
     * Converts a character to uppercase using invariant culture.
     */
    public static char toUpperInvariant(char c)
    {
        // Invariant culture keeps results independent of the default locale, so 'i' maps to 'I'
        // even under a Turkish locale.
        return CharUtils.toUpper(c, CultureInfo2.getInvariantCulture());
    }

    /**
     * Converts a character to lowercase using invariant culture.
     */
    public static char toLowerInvariant(char c)
    {
        return CharUtils.toLower(c, CultureInfo2.getInvariantCulture());
    }
}
