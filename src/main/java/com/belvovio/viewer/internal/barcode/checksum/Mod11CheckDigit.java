/*
 * Computes a modulo-11 check value by weighting each digit with its position plus two, counting
 * from the left, and returns the remainder itself. calculate returns null for null or blank input.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Mod11CheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * initializes new instance of Mod11CheckDigit
     *
     * @param input Input string
     */
    public Mod11CheckDigit(String input) {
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
        int accumulator = 0;
        for (int i = 0; i < value.length(); i++) {
            // Weights run 2, 3, 4, and so on from the first digit.
            accumulator += Int32Utils.parseInt32(CharHelper.charToString(value.charAt(i))) * (i + 2);
        }
        // The remainder is returned directly, so results range from "0" to "10"; for "12", 1*2 +
        // 2*3 = 8 gives "8".
        return Int32Utils.toInt32String(accumulator % 11);
    }
}
