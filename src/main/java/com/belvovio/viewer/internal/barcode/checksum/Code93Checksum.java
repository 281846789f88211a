/*
 * Computes two Code 93 check symbols for a text, each as a weighted sum of symbol values modulo
 * 47. calculate() runs checkChar on the text with weights up to 20, appends that result, and runs
 * checkChar again with weights up to 15, then joins both symbols. Digits are worth 0–9, letters
 * 10–35, and the characters of "-. $/+%" 36–42. The three-character forms "($)", "(%)", "(/)" and
 * "(+)" are worth 43–46, and any other character raises ArgumentException2.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Code93Checksum implements CheckDigitCalculator {
    private final String text;

    /**
     * The index order matches values 43 to 46, so a lookup result from 0 to 3 selects the special
     * value in checkChar.
     */
    private static final StringIndex checkSymbols = new StringIndex("($)", "(%)", "(/)", "(+)");

    public Code93Checksum(String text) {
        this.text = text;
    }

    @Override
    public String calculate() {
        String result = null;
        if (text != null && !"".equals(StringUtils.trim(text))) {
            String checkDigit1 = checkChar(text, true);
            // The second pass must include the first check symbol, which can be three characters
            // long, so it is appended in written form and parsed again.
            String checkDigit2 = checkChar(StringUtils.concat(new String[]{text, checkDigit1}), false);
            result = StringUtils.concat(new String[]{checkDigit1, checkDigit2});
        }
        return result;
    }

    /**
     * For "AB" the first pass gives values 10 and 11 with weights 2 and 1, so the sum is 31, and
     * 31 % 47 = 31 maps to 'V'. The second pass over "ABV" gives 10*3 + 11*2 + 31*1 = 83, and 83 %
     * 47 = 36 maps to '-', so the result is "V-".
     */
    private String checkChar(String data, boolean checkExt) {
        int k;
        char ch;
        String checkDigit = "0123456789";
        String checkDigitsLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String checkDigitsSpec = "-. $/+%";
        String checkDigitsSpecDollar = "($)";
        String checkDigitsSpecPercent = "(%)";
        String checkDigitsSpecDivide = "(/)";
        String checkDigitsSpecPlus = "(+)";
        int checkDigitSpecDollar = 43;
        int checkDigitSpecPercent = 44;
        int checkDigitSpecDivide = 45;
        int checkDigitSpecPlus = 46;
        int maxWeight = (checkExt) ? 20 : 15;
        String checkString = data;
        IntegerList values = new IntegerList();
        // Consume the text one symbol at a time; special symbols are written as three characters, e.g. "($)"
        while (checkString.length() > 0) {
            ch = checkString.charAt(0);
            if (StringUtils.indexOfMode(checkDigit, CharHelper.charToString(ch), (short) 4) > -1) {
                values.add(Integer.valueOf(StringUtils.indexOfChar(checkDigit, ch)));
                checkString = StringUtils.remove(checkString, 0, 1);
                continue;
            }
            if (StringUtils.indexOfMode(checkDigitsLetters, CharHelper.charToString(ch), (short) 4) > -1) {
                // Letters map to 10–35 by their offset from 'A'.
                values.add(Integer.valueOf(ch - 65 + checkDigit.length()));
                checkString = StringUtils.remove(checkString, 0, 1);
                continue;
            }
            if (StringUtils.indexOfMode(checkDigitsSpec, CharHelper.charToString(ch), (short) 4) > -1) {
                values.add(Integer.valueOf(36 + StringUtils.indexOfChar(checkDigitsSpec, ch)));
                checkString = StringUtils.remove(checkString, 0, 1);
                continue;
            }
            // A '(' must start one of the four three-character forms; the three characters are
            // consumed together and count as one value.
            if (ch == '(') {
                int checkDigitSpec;
                String checkString2 = StringUtils.substring(checkString, 0, 3);
                switch (checkSymbols.indexOf(checkString2)) {
                    case 0:
                        checkDigitSpec = checkDigitSpecDollar;
                        break;
                    case 1:
                        checkDigitSpec = checkDigitSpecPercent;
                        break;
                    case 2:
                        checkDigitSpec = checkDigitSpecDivide;
                        break;
                    case 3:
                        checkDigitSpec = checkDigitSpecPlus;
                        break;
                    default:
                        throw new ArgumentException2("Code93 - incorrect character in checksum calculation.");
                }
                values.add(Integer.valueOf(checkDigitSpec));
                checkString = StringUtils.remove(checkString, 0, 3);
                continue;
            }
            // Any character outside the digit, letter and special sets ends the calculation with
            // an exception.
            throw new ArgumentException2("Code93 - incorrect character in checksum calculation.");
        }
        // Weights count up from the rightmost symbol and wrap around at maxWeight
        int[] weights = new int[values.size()];
        for (k = weights.length - 1; k >= 0; k--) {
            // weighti runs from 1 for the last symbol up to the symbol count for the first, and
            // the loop below folds it into 1..maxWeight. With maxWeight 15, the 16th symbol from
            // the right gets weight 1 again.
            int weight, weighti = weights.length - k;
            if (weighti == 0) {
                weight = maxWeight;
            } else {
                weight = weighti;
            }
            while (weight > maxWeight) {
                weight -= maxWeight;
            }
            weights[k] = weight;
        }
        int sum = 0;
        for (k = 0; k < weights.length; k++) {
            sum += values.get(k).intValue() * weights[k];
        }
        // The remainder 0–46 maps back through the same value table, so the returned symbol is one
        // character for 0–42 and a three-character form for 43–46.
        int mod = sum % 47;
        if (mod < 10) {
            return CharHelper.charToString((char) (48 + mod));
        }
        if (mod < 36) {
            ch = (char) (65 + mod - 10);
            return CharHelper.charToString(ch);
        }
        if (mod < 43) {
            return CharHelper.charToString(checkDigitsSpec.charAt(mod - 36));
        }
        switch (mod) {
            case 43:
                return checkDigitsSpecDollar;
            case 44:
                return checkDigitsSpecPercent;
            case 45:
                return checkDigitsSpecDivide;
            case 46:
                return checkDigitsSpecPlus;
        }
        throw new ArgumentException2("Code93 - incorrect character in checksum calculation.");
    }
}
