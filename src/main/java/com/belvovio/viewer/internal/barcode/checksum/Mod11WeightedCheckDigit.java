/*
 * Computes a modulo-11 check digit over the first eight characters using the fixed weights 8, 6,
 * 4, 2, 3, 5, 9, 7; calculate returns null for null or blank input.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Mod11WeightedCheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * initializes new instance of Mod11WeightedCheckDigit
     *
     * @param input Input string
     */
    public Mod11WeightedCheckDigit(String input) {
        this.input = input;
    }

    @Override
    public String calculate() {
        if ((input == null) || ("".equals(StringUtils.trim(input)))) {
            return null;
        }
        return computeCheckDigit(input);
    }

    private String computeCheckDigit(String value) {
        value = value;
        int[] weights = {8, 6, 4, 2, 3, 5, 9, 7};
        int sum = 0;
        // The loop follows the eight weights, not the input length, so characters after the eighth
        // are ignored and a shorter input throws StringIndexOutOfBoundsException.
        for (int i = 0; i < weights.length; i++) {
            sum += (((int) value.charAt(i) - 48) * weights[i]);
        }
        // sum - (sum / 11) * 11 is sum modulo 11, so remainder runs from 1 to 11 before the two
        // remaps below.
        int remainder = (11 - (sum - ((sum / 11) * 11)));
        if (remainder == 10) {
            remainder = 0;
        }
        // 10 maps to 0 and 11 (a sum divisible by 11) maps to 5, which keeps the result one digit;
        // a sum of 22 gives 11 and then "5".
        if (remainder == 11) {
            remainder = 5;
        }
        return Int32Utils.toInt32String(remainder);
    }
}
