/*
 * Computes a Luhn (mod 10) check digit for a string of decimal digits and returns it as a
 * one-digit string, or null for null or blank text.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class LuhnChecksum implements CheckDigitCalculator {
    private final String text;

    public LuhnChecksum(String text) {
        this.text = text;
    }

    @Override
    public String calculate() {
        String result = null;
        if (text != null && !"".equals(StringUtils.trim(text))) {
            result = luhnCheck(text);
        }
        return result;
    }

    private String luhnCheck(String data) {
        int oddSum = 0;
        int evenSum = 0;
        char[] digits = StringUtils.toCharArray(data);
        // Reverse the digits so positions are counted from the right
        for (int i = 0; i < digits.length / 2; i++) {
            char ch = digits[i];
            digits[i] = digits[digits.length - i - 1];
            digits[digits.length - i - 1] = ch;
        }
        // After the reversal, even indices are the doubled positions, starting with the rightmost
        // input digit, and a doubled value above 9 has 9 subtracted. For "7992739871" the doubled
        // side sums to 28 and the other side to 39, for a total of 67.
        for (int j = 0; j < digits.length; j++) {
            if (j % 2 == 0) {
                int p = 2 * (digits[j] - 48);
                evenSum += (p > 9) ? (p - 9) : p;
            } else {
                oddSum += digits[j] - 48;
            }
        }
        // The outer % 10 turns a total that is already a multiple of 10 into 0 instead of 10; a
        // total of 67 gives 3.
        int checkDigit = (10 - (evenSum + oddSum) % 10) % 10;
        return Int32Utils.toInt32String(checkDigit);
    }
}
