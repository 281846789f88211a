/*
 * Computes a modulo-43 check character over a 43-symbol alphabet of digits, capital letters and
 * seven punctuation characters. toValue maps each input character to 0–42, calculate sums those
 * values, and toSymbol maps the remainder back into the same alphabet. The two mappings must stay
 * inverse to each other for the result to be a valid symbol.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.vendor.lib.barcode.BarcodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;

public class HibcCheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * initializes new instance of HibcCheckDigit
     *
     * @param input Input string
     */
    public HibcCheckDigit(String input) {
        this.input = input;
    }

    @Override
    public String calculate() {
        // There is no null or blank check here: a null input throws NullPointerException on
        // length(), and an empty string sums to 0 and yields "0".
        int sum = 0;
        for (int i = 0; i < input.length(); i++) {
            int value = toValue(input.charAt(i));
            // Any character outside the alphabet, such as a lowercase letter, makes the whole
            // result null.
            if (value < 0) {
                return null;
            }
            sum += value;
        }

        // Example: "A1" sums 10 + 1 = 11, whose symbol is 'B'.
        int reminder = sum % 43;
        return CharHelper.charToString(toSymbol(reminder));
    }

    /**
     * Inverse of toValue: 0–9 become digits, 10–35 become 'A'–'Z', and 36–42 become the
     * punctuation in the same order; any other value throws.
     */
    private char toSymbol(int value) {
        if (value >= 0 && value <= 9)
            return (char) ((int) '0' + value);
        if (value >= 10 && value <= 35)
            return (char) ((int) 'A' + value - 10);
        if (value == 36)
            return '-';
        if (value == 37)
            return '.';
        if (value == 38)
            return ' ';
        if (value == 39)
            return '$';
        if (value == 40)
            return '/';
        if (value == 41)
            return '+';
        if (value == 42)
            return '%';
        throw new BarcodeException("Invalid symbol. Only numbers, capital letters and '-', '.', ' ', '$', '/', '+', '%' symbols are allowed in HIBC LIC.");
    }

    /**
     * Returns -1 as the out-of-alphabet marker that calculate checks for.
     */
    private int toValue(char c) {
        if ((int) c >= (int) '0' && (int) c <= (int) '9')
            return (int) c - (int) '0';
        if ((int) c >= (int) 'A' && (int) c <= (int) 'Z')
            return (int) c - (int) 'A' + 10;
        if (c == '-')
            return 36;
        if (c == '.')
            return 37;
        if (c == ' ')
            return 38;
        if (c == '$')
            return 39;
        if (c == '/')
            return 40;
        if (c == '+')
            return 41;
        if (c == '%')
            return 42;
        return -1;
    }
}
