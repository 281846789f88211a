/*
 * Computes two modulo-107 check values from weighted character codes and returns them as decimal
 * numbers joined by ';'.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Mod107Checksum implements CheckDigitCalculator {
    private final String text;

    public Mod107Checksum(String text) {
        this.text = text;
    }

    @Override
    public String calculate() {
        String result = null;
        if (text != null && !"".equals(StringUtils.trim(text))) {
            String checkDigit1 = mod107Check(text, true);
            // The first check value is appended as a single character before computing the second
            String checkDigit2 = mod107Check(StringUtils.concat(new Object[]{text, Character.valueOf((char) Int32Utils.parseInt32(checkDigit1))}), false);
            // For "A" the first pass gives 65*2 = 130, and 130 % 107 = 23. The second pass over
            // "A" plus the character with code 23 gives 65*1 + 23*2 = 111, and 111 % 107 = 4, so
            // the result is "23;4".
            result = StringUtils.concat(new String[]{checkDigit1, ";", checkDigit2});
        }
        return result;
    }

    private String mod107Check(String data, boolean checkExt) {
        // Weights rise by one per position from the left, starting at 2 in the first pass and 1 in
        // the second.
        int weightStart = checkExt ? 2 : 1;
        int k = 0;
        int[] weights = new int[data.length()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = weightStart + i;
        }
        int weightedSum = 0;
        for (k = 0; k < weights.length; k++) {
            weightedSum += data.charAt(k) * weights[k];
        }
        int checkDigit = weightedSum % 107;
        return Int32Utils.toInt32String(checkDigit);
    }
}
