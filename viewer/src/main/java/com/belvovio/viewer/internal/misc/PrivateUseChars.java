/*
 * Moves characters between the range 0x20..0xFF and a block offset by 0xF000.
 */
package com.belvovio.viewer.internal.misc;

public class PrivateUseChars
{
    public static char decodePrivateUse(char ch)
    {
        // For example, 0xF041 decodes to 0x41; characters outside 0xF020..0xF0FF are returned
        // unchanged.
        return isPrivateUse(ch) ? (char) (ch - 0xf000) : ch;
    }

    public static boolean isPrivateUse(char ch)
    {
        return (ch >= 0xf020) && (ch <= 0xf0ff);
    }

    public static char encodePrivateUse(char ch)
    {
        // This adds the offset unconditionally, so inputs above 0x0FFF wrap past 16 bits.
        return (char) (ch + 0xf000);
    }
}
