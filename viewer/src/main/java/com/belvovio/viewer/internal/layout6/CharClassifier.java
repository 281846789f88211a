/*
 * Surrogate tests compare a char's high bits with the start of a range; instances match one fixed
 * char.
 */
package com.belvovio.viewer.internal.layout6;

/**
 * Class to check char type
 */
class CharClassifier {
    public static boolean isHighSurrogate(char chr) {
        // 0xD800 >> 10 is 54, and every char from 0xD800 to 0xDBFF shifts to 54; 0xDC00 shifts to
        // 55 and fails.
        return ((chr) >> 10) == (0xD800 >> 10);
    }

    public static boolean isSurrogate(char chr) {
        // Shifting by 11 groups 0xD800 to 0xDFFF, covering high and low surrogates together.
        return (chr >> 11) == (0xD800 >> 11);
    }

    public static boolean isLowSurrogate(char chr) {
        return (chr >> 10) == (0xDC00 >> 10);
    }

    private final char value;

    public CharClassifier( char value ) {
        this.value = value;
    }

    public final char getValue() {
        return value;
    }

    public final boolean matches( char value ) {
        return value == this.value;
    }
}
