/*
 * Computes a mod-10 check digit in which digits are weighted 3 and 1 alternately, with 3 on the
 * rightmost digit. The string is reversed so that index parity counts from the right end, and
 * calculate returns null for null or blank input.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Mod10Weights31CheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * initializes new instance of MOD10Weights31CheckDigit
     *
     * @param input Input string
     */
    public Mod10Weights31CheckDigit(String input) {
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
        int accumulatorOdd = 0;
        int accumulatorEven = 0;

        char[] chArray = StringUtils.toCharArray(value);

        for (int i = 0; i < chArray.length / 2; i++) {
            char temp = chArray[i];
            chArray[i] = chArray[chArray.length - i - 1];
            chArray[chArray.length - i - 1] = temp;
        }
        value = "";
        for (char c : chArray) {
            value += c;
        }

        // After reversal, even indexes (rightmost digit, third from right, and so on) go to
        // accumulatorEven, which is tripled below.
        for (int i = 0; i < value.length(); i++) {
            if (i % 2 == 0) {
                accumulatorEven += Int32Utils.parseInt32(CharHelper.charToString(value.charAt(i)));
            } else {
                accumulatorOdd += Int32Utils.parseInt32(CharHelper.charToString(value.charAt(i)));
            }
        }
        // The outer % 10 turns a sum that is already a multiple of ten into "0" instead of "10";
        // for "123", 3*(3+1) + 2 = 14 gives (10 - 4) % 10 = "6".
        return Int32Utils.toInt32String((10 - ((accumulatorEven * 3 + accumulatorOdd) % 10)) % 10);
    }
}
