/*
 * Moves characters between 0x20–0xFF and 0xF020–0xF0FF by adding or subtracting 0xF000. For
 * example, decodeChar turns 0xF041 into 0x41 and leaves other characters unchanged.
 */
package com.belvovio.viewer.internal.fonts;

public class PrivateCharMapper
{
    public static char decodeChar(char value)
    {
        return isPrivateUse(value) ? (char)(value - 0xF000) : value;
    }

    public static boolean isPrivateUse(char value)
    {
        return (value >= 0xF020 && value <= 0xF0FF);
    }

    public static char encodeChar(char value)
    {
        return (char)(value + 0xF000);
    }
}
