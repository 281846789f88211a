/*
 * Computes a mod-10 check digit by reversing the digits and splitting them into two alternating
 * groups. The group that starts at the rightmost digit is concatenated into one number, doubled,
 * and its digits are added up. That total is added to the sum of the other digits, and calculate
 * returns null for null or blank input.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Mod10SplitCheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * initializes new instance of MOD10SplitCheckDigit
     *
     * @param input Input string
     */
    public Mod10SplitCheckDigit(String input) {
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
        char[] chArray = StringUtils.toCharArray(value);

        // Reversing first makes index 0 the rightmost digit, so the doubled group starts at the
        // last digit for any length.
        for (int i = 0; i < chArray.length / 2; i++) {
            char temp = chArray[i];
            chArray[i] = chArray[chArray.length - i - 1];
            chArray[chArray.length - i - 1] = temp;
        }
        value = "";
        for (char c : chArray) {
            value += c;
        }

        String oddDigits = "";
        String evenDigits = "";
        for (int i = 0; i < value.length(); i++) {
            if (i % 2 == 0) {
                oddDigits += value.charAt(i);
            } else {
                evenDigits += value.charAt(i);
            }
        }

        // The gathered digits are doubled as one whole number, not one by one: "42" becomes 84,
        // whose digits then add to 12.
        oddDigits = Int32Utils.toInt32String(Int32Utils.parseInt32(oddDigits) * 2);

        int sumOdd = 0;

        chArray = StringUtils.toCharArray(oddDigits);
        for (char c : chArray) {
            // Subtracting 48, the code of '0', turns each digit character into its value.
            sumOdd += ((int) c - 48);
        }

        int sumEven = 0;
        chArray = StringUtils.toCharArray(evenDigits);
        for (char c : chArray) {
            sumEven += ((int) c - 48);
        }
        int sum = sumEven + sumOdd;
        // Trace for "1234": reversed "4321", doubled group 42*2 = 84 gives 12, others 3 + 1 = 4,
        // sum 16, check digit 10 - 6 = "4".
        return sum % 10 == 0 ? "0" : Int32Utils.toInt32String((10 - (sum % 10)));
    }
}
