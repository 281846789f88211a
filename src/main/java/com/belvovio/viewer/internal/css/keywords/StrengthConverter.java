/*
 * Converts Strength values to the five keywords from "x-weak" to "x-strong" and back. Codes 0 to 4
 * in toKeyword and positions 0 to 4 in the keyword list share one order. So the value with code 2
 * yields "medium", and "medium", at position 2, parses to MEDIUM.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.Strength;

class StrengthConverter extends EnumConverter<Strength> {

    private static final StringIndex keywords = new StringIndex("x-weak", "weak", "medium", "strong", "x-strong");

    @Override
    public String toKeyword(Strength value) {

        // Codes outside 0 to 4 throw ArgumentException; a null value throws NullPointerException
        // at getValue.
        switch (value.getValue()) {
            case 0:
                return "x-weak";
            case 1:
                return "weak";
            case 2:
                return "medium";
            case 3:
                return "strong";
            case 4:
                return "x-strong";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, Strength[] result) {

        // A keyword that is not found returns false and leaves result[0] unchanged, so callers
        // should read it only after a true result.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = Strength.X_WEAK;
                return true;
            case 1:
                result[0] = Strength.WEAK;
                return true;
            case 2:
                result[0] = Strength.MEDIUM;
                return true;
            case 3:
                result[0] = Strength.STRONG;
                return true;
            case 4:
                result[0] = Strength.X_STRONG;
                return true;
            default:
                return false;
        }
    }
}
