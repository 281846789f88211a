/*
 * Produces a mod-103 check character for text from the weighted sum of its character codes,
 * returning null for null or blank text.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Code128Checksum implements CheckDigitCalculator {
    private final String text;

    public Code128Checksum(String text) {
        this.text = text;
    }

    @Override
    public String calculate() {
        String result = null;
        if (text != null && !"".equals(StringUtils.trim(text))) {
            result = mod103Check(text);
        }
        return result;
    }

    /**
     * Weights by position are 1, 1, 2, 3, and so on. For "AB" the sum is 65*1 + 66*1 = 131, and
     * 131 % 103 = 28. The result is the single character with code 28, not a decimal string.
     */
    private String mod103Check(String data) {
        int[] weights = new int[data.length()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = (i == 0) ? (i + 1) : i;
        }
        int sum = 0;
        for (int k = 0; k < weights.length; k++) {
            sum += data.charAt(k) * weights[k];
        }
        int checkDigitvalue = sum % 103;
        return CharHelper.charToString((char) checkDigitvalue);
    }
}
