/*
 * Computes a mod-10 check digit with weights 4 and 9 alternating from the leftmost digit. Each
 * character is parsed as a decimal digit, and calculate returns null for null or blank input.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Mod10Weights49CheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * initializes new instance of MOD10Weights49CheckDigit
     *
     * @param input Input string
     */
    public Mod10Weights49CheckDigit(String input) {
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
        // Weights start at the first character, so a digit's weight depends on its distance from
        // the left end rather than the right.
        for (int i = 0; i < weights.length; i++) {
            weights[i] = (i % 2 == 0) ? 4 : 9;
        }
        int sum = 0;

        for (int i = 0; i < value.length(); i++) {
            sum += Int32Utils.parseInt32(CharHelper.charToString(value.charAt(i))) * weights[i];
        }
        // Example "12": 1*4 + 2*9 = 22, mod 2, result "8"; a sum ending in 0 gives "0".
        int mod = sum % 10;
        return mod == 0 ? "0"
                : Int32Utils.toInt32String((10 - mod));
    }
}
