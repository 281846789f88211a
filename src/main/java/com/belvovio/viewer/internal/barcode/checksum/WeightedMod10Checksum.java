/*
 * Computes a single mod-10 check digit for a digit string, weighting digits 2, 1, 2, 1 and so on
 * from the left and summing the digits of two-digit products.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class WeightedMod10Checksum implements CheckDigitCalculator {
    private final String text;

    public WeightedMod10Checksum(String text) {
        this.text = text;
    }

    @Override
    public String calculate() {
        String result = null;
        if (text != null && !"".equals(StringUtils.trim(text))) {
            result = mod10Check(text);
        }
        return result;
    }

    private String mod10Check(String data) {
        int[] weights = new int[data.length()];
        for (int i = 0; i < weights.length; i++) {
            // Weight 2 falls on even indices counted from the leftmost character, whatever the
            // string length.
            weights[i] = ((i % 2 == 0) ? 2 : 1);
        }
        int sum = 0;
        for (int j = 0; j < data.length(); j++) {
            int p = Int32Utils.parseInt32(CharHelper.charToString(data.charAt(j))) * weights[j];
            // Two-digit products contribute the sum of their digits
            if (p >= 10) {
                char[] digits = StringUtils.toCharArray(Int32Utils.toInt32String(p));
                for (char digit : digits) {
                    sum += digit - 48;
                }
                continue;
            }
            sum += p;
        }
        int checkDigit = sum % 10;
        // A zero remainder gives "0"; otherwise the digit is 10 minus the remainder. For "56" the
        // product 10 adds 1 + 0 and the product 6 adds 6, so the sum is 7 and the result is "3".
        return (checkDigit == 0) ? "0" : Int32Utils.toInt32String(10 - checkDigit);
    }
}
