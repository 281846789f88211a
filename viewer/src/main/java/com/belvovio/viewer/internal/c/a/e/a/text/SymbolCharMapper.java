package com.belvovio.viewer.internal.c.a.e.a.text;

/**
 * Maps characters between the U+F020..U+F0FF private use range and their single-byte values.
 */
public class SymbolCharMapper
{
    public static char fromPrivateUse(char value)
    {
        // Only U+F020..U+F0FF is shifted down, so U+F041 becomes 0x41. Every other char is
        // returned unchanged.
        return isPrivateUse(value) ? (char)(value - 0xF000) : value;
    }

    public static boolean isPrivateUse(char value)
    {
        return value >= 0xF020 && value <= 0xF0FF;
    }

    public static char toPrivateUse(char value)
    {
        // There is no range check. Only inputs 0x20..0xFF land in the range isPrivateUse accepts.
        return (char)(value + 0xF000);
    }
}
