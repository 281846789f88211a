/*
 * Computes a mod-10 check digit for a digit string, weighting the rightmost digit 3 and
 * alternating 1, 3 leftward. Each character is parsed as a decimal digit, multiplied by its weight
 * and summed. The check digit is the amount that lifts the sum to a multiple of ten, and calculate
 * returns null for null or blank input.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Gtin13CheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * initializes new instance of GTIN13CheckDigit
     *
     * @param input Input string
     */
    public Gtin13CheckDigit(String input) {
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
        int[] weights = new int[value.length()];
        // Filling from the end anchors the pattern to the last digit, so "123" gets weights 3, 1,
        // 3 whatever the length.
        for (int i = weights.length - 1; i >= 0; i--) {
            if (i == weights.length - 1) {
                weights[i] = 3;
            } else {
                weights[i] = weights[i + 1] == 3 ? 1 : 3;
            }
        }
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            sum += Int32Utils.parseInt32(CharHelper.charToString(value.charAt(i))) * weights[i];
        }
        // For "123": 1*3 + 2*1 + 3*3 = 14, mod 4, result "6"; a sum ending in 0 yields "0" rather
        // than "10".
        int mod = sum % 10;
        return mod == 0 ? "0"
                : Int32Utils.toInt32String((10 - mod));
    }
}
