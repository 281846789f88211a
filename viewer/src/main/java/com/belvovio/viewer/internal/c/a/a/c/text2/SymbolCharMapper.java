package com.belvovio.viewer.internal.c.a.a.c.text2;

/**
 * Maps characters to and from the 0xF020-0xF0FF private use range.
 */
public class SymbolCharMapper {
    public static char fromPrivateUse(char c) {
        // Only chars in 0xF020..0xF0FF are shifted, e.g. 0xF041 becomes 0x41; others are returned
        // unchanged.
        return isPrivateUse(c) ? (char) (c - 0xf000) : c;
    }

    public static boolean isPrivateUse(char c) {
        return c >= 0xf020 && c <= 0xf0ff;
    }

    public static char toPrivateUse(char c) {
        // There is no range check; only inputs 0x20..0xFF land in the range fromPrivateUse
        // reverses.
        return (char) (c + 0xf000);
    }
}
