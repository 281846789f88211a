/*
 * Splits an int into two unsigned 16-bit halves, joins two halves back into one int, and formats a
 * packed value as "high.low"; for example, pack(2, 5) gives 0x00020005, which prints as "2.5".
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.bits;

import com.belvovio.viewer.internal.encoding6.MutableString;

public class IntPacker
{
    public static int highWord(int packed)
    {
        // The mask after the arithmetic shift drops any sign-extended bits, so a negative packed
        // value still yields a high word in 0..65535.
        return (packed >> 16) & 0xFFFF;
    }

    public static int lowWord(int packed)
    {
        return packed & 0xFFFF;
    }

    public static int pack(int highWord, int lowWord)
    {
        return ((highWord & 0xFFFF) << 16) | (lowWord & 0xFFFF);
    }

    public static String toPairString(int packed)
    {
        MutableString sb = new MutableString();
        sb.appendInt(IntPacker.highWord(packed));
        sb.appendString(".");
        sb.appendInt(IntPacker.lowWord(packed));
        return sb.toString();
    }
}
