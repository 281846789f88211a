/*
 * Computes one check character over the Codabar symbol set from CodabarEncoder. It uses either a
 * modulo-16 sum of symbol indexes or, in MOD_10 mode, a Luhn-style doubling sum. calculate rejects
 * null or blank input, chooses the algorithm by mode, and turns the resulting index back into a
 * symbol with CodabarEncoder.symbolAt.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.barcode.codablock.CodabarEncoder;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.settings.CheckDigitModulus;

public class MultiModeCheckDigit implements CheckDigitCalculator {

    private final String input;

    private final CheckDigitModulus mode;

    /**
     * initializes new instance of MultiModeCheckDigit
     *
     * @param input Input string
     */
    public MultiModeCheckDigit(String input) {
        this.input = input;
        // Without an explicit mode the modulo-16 algorithm is used.
        this.mode = CheckDigitModulus.MOD_16;
    }

    /**
     * initializes new instance of MultiModeCheckDigit
     *
     * @param input Input string
     * @param mode  Check digits calculating algorithm
     */
    public MultiModeCheckDigit(String input, CheckDigitModulus mode) {
        this.input = input;
        this.mode = mode;
    }

    @Override
    public String calculate() {
        if ((input == null) || ("".equals(StringUtils.trim(input)))) {
            return null;
        }
        int value = 0;
        // Any mode other than MOD_10 falls through to modulo 16.
        if (mode == CheckDigitModulus.MOD_10) {
            value = computeLuhn(input);
        } else {
            value = computeMod16(input);
        }

        return CharHelper.charToString(CodabarEncoder.symbolAt(value));
    }

    private int computeMod16(String value) {
        int s = 0;
        char[] chars = StringUtils.toCharArray(value);
        for (int i = 0; i < chars.length; i++) {
            s += CodabarEncoder.indexOfSymbol(chars[i]);
        }
        // Returns the amount that lifts the index sum to a multiple of 16: a sum of 20 gives (16 -
        // 4) % 16 = 12, and a sum of 32 gives 0.
        return (16 - (s % 16)) % 16;
    }

    private int computeLuhn(String value) {
        int s = 0;
        char[] chars = StringUtils.toCharArray(value);
        // The first and last characters are skipped, so a string of two or fewer characters sums
        // to 0 and yields index 0.
        for (int i = 1; i < chars.length - 1; i++) {
            int index = CodabarEncoder.indexOfSymbol(chars[i]);

            // Odd positions, counted from the first character, are doubled, and a doubled value of
            // 10 or more loses 9; for example, index 7 becomes 14 - 9 = 5.
            if (i % 2 != 0) {
                index *= 2;
                if (index >= 10) {
                    index -= 9;
                }
            }

            s += index;
        }

        return (10 - (s % 10)) % 10;
    }
}
