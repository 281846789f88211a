/*
 * Computes one or two modulo check digits for a string of digits, where the value 10 is written
 * and read as '-'.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Mod11Checksum implements CheckDigitCalculator {
    private final String text;

    public Mod11Checksum(String text) {
        this.text = text;
    }

    @Override
    public String calculate() {
        String result = null;
        if (text != null && !"".equals(StringUtils.trim(text))) {
            String checkDigit1 = mod11Check(text, true);
            // Texts shorter than 10 characters get a single check digit
            if (text.length() < 10) {
                result = checkDigit1;
            } else {
                // The first digit, which may be '-', is appended and included in the second pass,
                // which is why mod11Check reads '-' as 10.
                String checkDigit2 = mod11Check(StringUtils.concat(new String[]{text, checkDigit1}), false);
                result = StringUtils.concat(new String[]{checkDigit1, checkDigit2});
            }
        }
        return result;
    }

    private String mod11Check(String data, boolean checkExt) {
        int k;
        // The first pass wraps weights at 10 and reduces modulo 11, while the second wraps at 9
        // and reduces modulo 9. Only the first pass can therefore produce 10, written as '-'.
        int modulo = checkExt ? 10 : 9;
        int[] weights = new int[data.length()];
        // Weights count 1, 2, 3 and so on from the rightmost character. For "12345" the sum is 5*1
        // + 4*2 + 3*3 + 2*4 + 1*5 = 35, and 35 % 11 = 2, so the result is "2".
        for (k = weights.length - 1; k >= 0; k--) {
            int weight, weighti = weights.length - k;
            if (weighti == 0) {
                weight = modulo;
            } else {
                weight = weighti;
            }
            while (weight > modulo) {
                weight -= modulo;
            }
            weights[k] = weight;
        }
        int weightedSum = 0;
        for (k = 0; k < weights.length; k++) {
            char ch = data.charAt(k);
            int value = (ch == '-') ? 10 : Int32Utils.parseInt32(CharHelper.charToString(ch));
            weightedSum += value * weights[k];
        }
        int checkDigit = weightedSum % (checkExt ? 11 : 9);
        return (checkDigit == 10) ? "-" : Int32Utils.toInt32String(checkDigit);
    }
}
