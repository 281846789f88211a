package com.belvovio.viewer.internal.formatting;

import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

/**
 * Converters between common color value types.
 */
public class ValueConverter
{
    /**
     * Converts a Color2 to ArgbColor, or returns the empty color if the color is empty.
     */
    public static ArgbColor fromNullable(Color2 c)
    {
        // A null Color2 throws NullPointerException. An empty color maps to ArgbColor.empty
        // instead of to its ARGB value.
        return c.isEmpty() ? ArgbColor.empty : ArgbColor.fromInt(c.getArgb());
    }

    /**
     * Converts an ArgbColor to a Color2.
     */
    public static Color2 toNullable(ArgbColor c)
    {
        return new Color2(c.toArgb());
    }
}
