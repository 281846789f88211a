/*
 * Computes a modulo-43 check character for a code string, first rewriting each lowercase letter as
 * '+' followed by its capital. Each remaining character then adds its position in the 43-symbol
 * order of digits, capitals and seven punctuation marks. calculate returns null for null or blank
 * input.
 */
package com.belvovio.viewer.internal.barcode.checksum;

public class Code39CheckDigit implements CheckDigitCalculator {

    private final String input;

    public Code39CheckDigit(String input) {
        this.input = input;
    }

    @Override
    public String calculate() {
        if (input == null || input.trim().isEmpty()) {
            return null;
        }

        return this.computeCheckDigit(input);
    }

    private String computeCheckDigit(String value) {
        String inputCode = value;
        for (int i = 0; i < inputCode.length(); i++) {
            char currentChar = inputCode.charAt(i);
            if (Character.isLowerCase(currentChar)) {
                // replace rewrites every occurrence at once, and the loop keeps scanning the
                // lengthened string, so "ab" becomes "+A+B".
                inputCode = inputCode.replace(new String(new char[]{currentChar}), "+" + (new String(new char[]{currentChar}).toUpperCase()));
            }
        }
        String digits = "0123456789";
        String uppercase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String lowercase = "abcdefghijklmnopqrstuvwxyz";
        String symbols = "-. $/+%";
        int sum = 0;
        // Characters found in none of the sets add nothing to the sum.
        for (int i = 0; i < inputCode.length(); i++) {
            char d = inputCode.charAt(i);
            if (digits.indexOf(d) > -1) {
                sum += digits.indexOf(d);
            } else if (uppercase.indexOf(d) > -1) {
                sum += (d - 'A' + digits.length());
            } else if (lowercase.indexOf(d) > -1) {
                sum += (d - 32 - 'A' + digits.length());
            } else if (symbols.indexOf(d) > -1) {
                // Punctuation takes values 36–42 in the order of symbols, so '+' counts as 41.
                sum += (symbols.indexOf(d) + 36);
            }
        }
        int checkDigitIndex = sum % 43;
        if (checkDigitIndex < 10) {
            return String.valueOf((char) ('0' + checkDigitIndex));
        } else if (checkDigitIndex < 36) {
            return String.valueOf((char) ('A' + checkDigitIndex - 10));
        } else {
            // Example: "+A+B" sums 41 + 10 + 41 + 11 = 103, and 103 % 43 = 17 gives 'H'.
            return String.valueOf(symbols.charAt(checkDigitIndex - 36));
        }
    }
}
