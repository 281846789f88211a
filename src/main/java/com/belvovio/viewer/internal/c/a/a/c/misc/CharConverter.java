package com.belvovio.viewer.internal.c.a.a.c.misc;

public class CharConverter
{
    /** Converts the character to upper case */
    public static char convertChar(char c)
    {
        // Upper-cases without regard to the current locale, so the result does not depend on it.
        return CharHelper.toUpperInvariant(c);
    }
}
