/*
 * Formats a whole number as a Roman numeral. It takes off the largest value that fits from a fixed
 * ladder of symbols and subtractive pairs, then recurses on the rest.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class RomanNumeralFormatter extends TextFormatter {
    @Override
    public String toRoman(int sequenceNumber) {
        // Negative values and values above 3999 throw. Zero passes and gives an empty string,
        // which is also where the recursion stops.
        if (sequenceNumber < 0 || sequenceNumber > 3999) {
            throw new ArgumentOutOfRangeException("sequenceNumber", "Value must be between 1 and 3999");
        }
        if (sequenceNumber < 1) {
            return StringUtils.EMPTY;
        }
        // The checks run from largest to smallest, so each call emits the biggest symbol that
        // fits. Example: 1994 gives M, then 994 gives CM, 94 gives XC, 4 gives IV and 0 gives
        // nothing, so the result is MCMXCIV.
        if (sequenceNumber >= 1000) {
            return StringUtils.concat(new String[]{"M", toRoman(sequenceNumber - 1000)});
        }
        // The subtractive pairs sit between the plain symbols, so 900 becomes CM and never DCCCC.
        if (sequenceNumber >= 900) {
            return StringUtils.concat(new String[]{"CM", toRoman(sequenceNumber - 900)});
        }
        if (sequenceNumber >= 500) {
            return StringUtils.concat(new String[]{"D", toRoman(sequenceNumber - 500)});
        }
        if (sequenceNumber >= 400) {
            return StringUtils.concat(new String[]{"CD", toRoman(sequenceNumber - 400)});
        }
        if (sequenceNumber >= 100) {
            return StringUtils.concat(new String[]{"C", toRoman(sequenceNumber - 100)});
        }
        if (sequenceNumber >= 90) {
            return StringUtils.concat(new String[]{"XC", toRoman(sequenceNumber - 90)});
        }
        if (sequenceNumber >= 50) {
            return StringUtils.concat(new String[]{"L", toRoman(sequenceNumber - 50)});
        }
        if (sequenceNumber >= 40) {
            return StringUtils.concat(new String[]{"XL", toRoman(sequenceNumber - 40)});
        }
        if (sequenceNumber >= 10) {
            return StringUtils.concat(new String[]{"X", toRoman(sequenceNumber - 10)});
        }
        if (sequenceNumber >= 9) {
            return StringUtils.concat(new String[]{"IX", toRoman(sequenceNumber - 9)});
        }
        if (sequenceNumber >= 5) {
            return StringUtils.concat(new String[]{"V", toRoman(sequenceNumber - 5)});
        }
        if (sequenceNumber >= 4) {
            return StringUtils.concat(new String[]{"IV", toRoman(sequenceNumber - 4)});
        }
        if (sequenceNumber >= 1) {
            return StringUtils.concat(new String[]{"I", toRoman(sequenceNumber - 1)});
        }
        throw new ArgumentOutOfRangeException("sequenceNumber", "Value must be between 1 and 3999");
    }
}
