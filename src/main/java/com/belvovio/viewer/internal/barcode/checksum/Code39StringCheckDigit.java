/*
 * Computes a single check character from a 43-symbol table. Each character adds its position in
 * that table, the sum is reduced modulo 43, and calculate returns null for null or blank input
 * before this runs.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Code39StringCheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * initializes new instance of CODE39StringCheckDigit
     *
     * @param input Input string
     */
    public Code39StringCheckDigit(String input) {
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
        String symbols = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
        int checkSum = 0;
        for (int i = 0; i < value.length(); i++) {
            // Each character adds its position in symbols, so "AB" gives 10 + 11 = 21.
            checkSum += StringUtils.indexOf(symbols, value.charAt(i));
        }

        // Reducing modulo 43 keeps the index within the 43 entries of symbols, the range passed to
        // charAtOffset.
        checkSum = checkSum % 43;

        return StringUtils.charAtOffset(symbols, checkSum, 1);
    }
}
