/*
 * Assigns a type code to a token by testing it in a fixed order against integer, real,
 * bracketed-array and parenthesised-string patterns, and returns false with code 0 when none
 * match.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.content;

import com.belvovio.viewer.internal.c.a.ps.internal.regex.PairOperands;

public class OperandTypeClassifier {

    private static String integerPattern = "^[+-]?\\d+$";
    private static String realPattern = "^[+-]?([0-9]*[.])?[0-9]+$";
    private static String arrayPattern = "^\\[.*\\]$";
    private static String stringPattern = "^\\(.*\\)$";

    private PairOperands integerMatcher;
    private PairOperands realMatcher;
    private PairOperands arrayMatcher;
    private PairOperands stringMatcher;

    public OperandTypeClassifier() {
        integerMatcher = new PairOperands(integerPattern);
        realMatcher = new PairOperands(realPattern);
        arrayMatcher = new PairOperands(arrayPattern);
        stringMatcher = new PairOperands(stringPattern);
    }

    public final boolean classify(String operand, byte[] matchedType) {
        // Resets the code, so a false result always leaves 0 behind.
        matchedType[0] = 0;
        if (integerMatcher.matches(operand)) {
            matchedType[0] = 1;
            return true;
        }

        // Only reached when the integer test fails, so "42" becomes 1, not 2. ".5" counts as real,
        // but "3." matches neither pattern.
        if (realMatcher.matches(operand)) {
            matchedType[0] = 2;
            return true;
        }

        // Arrays get code 4 and strings code 3, which is why array is tested before string.
        if (arrayMatcher.matches(operand)) {
            matchedType[0] = 4;
            return true;

        }

        if (stringMatcher.matches(operand)) {
            matchedType[0] = 3;
            return true;
        }

        return false;
    }
}
