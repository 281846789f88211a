/*
 * Computes two modulo-47 Code 93 check symbols, the first with weights wrapping at 20 and the
 * second with weights wrapping at 15 over the text plus the first symbol. It scores the data
 * character by character, and a character outside digits, letters and "-. $/+%" adds 0 instead of
 * failing. The explicit dataLength lets the second pass count a three-character first symbol such
 * as "($)" as one position.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class Code93ExtendedChecksum implements CheckDigitCalculator {
    private final String text;

    public Code93ExtendedChecksum(String text) {
        this.text = text;
    }

    @Override
    public String calculate() {
        if (this.text != null && !"".equals(StringUtils.trim(this.text))) {
            int t = this.text.length();
            String checkDigit1 = computeCheckChar(this.text, t, true);
            // The second pass counts t + 1 positions, one for the appended symbol whatever its
            // written length. For "AB" the first pass yields "V", then "ABV" with weights 3, 2, 1
            // sums to 83, giving '-' and the result "V-".
            String checkDigit2 = computeCheckChar(this.text + checkDigit1, t + 1, false);
            return StringUtils.concat(new String[]{checkDigit1, checkDigit2});
        }

        return null;
    }

    private String computeCheckChar(String data, int dataLength, boolean checkExt) {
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
        int maxWeight = checkExt ? 20 : 15;
        // Weights are assigned from the right, starting at 1 and folded into 1..maxWeight; only
        // the first dataLength characters of data are weighted.
        int[] weights = new int[dataLength];
        int k;
        for (k = weights.length - 1; k >= 0; k--) {
            int weighti = weights.length - k;
            int weight;
            if (weighti == 0) {
                weight = maxWeight;
            } else {
                weight = weighti;
            }

            for (; weight > maxWeight; weight -= maxWeight) {
                ;
            }

            weights[k] = weight;
        }

        int sum = 0;

        for (int i = 0; i < dataLength; ++i) {
            int value = 0;
            char ch = data.charAt(i);
            if (StringUtils.indexOfMode(checkDigit, Character.valueOf(ch).toString(), (short) 4) > -1) {
                value = checkDigit.indexOf(ch);
            }

            if (StringUtils.indexOfMode(checkDigitsLetters, Character.valueOf(ch).toString(), (short) 4) > -1) {
                value = ch - 65 + checkDigit.length();
            }

            if (StringUtils.indexOfMode(checkDigitsSpec, Character.valueOf(ch).toString(), (short) 4) > -1) {
                value = 36 + checkDigitsSpec.indexOf(ch);
            }

            // A trailing three-character special symbol from the first pass counts as one value
            if (!checkExt && i == dataLength - 1 && data.length() == dataLength + 2) {
                // This runs only in the second pass when the first symbol was three characters
                // long, because data is then two characters longer than dataLength. The last
                // counted position holds '(' and takes the value 43–46 of the matching form.
                String checkSpec = StringUtils.substring(data, i, 3);
                if (checkSpec.equals("($)")) {
                    value = checkDigitSpecDollar;
                }

                if (checkSpec.equals("(%)")) {
                    value = checkDigitSpecPercent;
                }

                if (checkSpec.equals("(/)")) {
                    value = checkDigitSpecDivide;
                }

                if (checkSpec.equals("(+)")) {
                    value = checkDigitSpecPlus;
                }
            }

            sum += value * weights[i];
        }

        // The remainder maps back to a symbol through the same table as the input, with
        // three-character forms covering 43 to 46.
        int mod = sum % 47;
        if (mod < 10) {
            return CharHelper.charToString((char) (48 + mod));
        } else if (mod < 36) {
            char ch = (char) (65 + mod - 10);
            return CharHelper.charToString(ch);
        } else if (mod < 43) {
            return CharHelper.charToString(checkDigitsSpec.charAt(mod - 36));
        } else {
            switch (mod) {
                case 43:
                    return checkDigitsSpecDollar;
                case 44:
                    return checkDigitsSpecPercent;
                case 45:
                    return checkDigitsSpecDivide;
                case 46:
                    return checkDigitsSpecPlus;
                default:
                    throw new ArgumentException2("Code93 - incorrect character in checksum calculation.");
            }
        }
    }
}
