/*
 * Converts six color transform names to byte codes by position and back; formatting masks the byte
 * with 255, so a code is read as unsigned, 0 to 255.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ColorTransform3
{
    public static byte parseTransform(String value)
    {
        return (byte)colorTransforms.indexOf(value);
    }

    public static String formatTransform(byte value)
    {
        return colorTransforms.nameAt((int)value & 255);
    }

    private static final StringIndex colorTransforms = new StringIndex(new String[]{"none", "norm", "lighten", "lightenLess", "darken", "darkenLess"});
}
