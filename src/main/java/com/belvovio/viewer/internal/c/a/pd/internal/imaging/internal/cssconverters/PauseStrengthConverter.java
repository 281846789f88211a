/*
 * Converts between PauseStrength values and the five strength keywords from "x-weak" to
 * "x-strong". format returns the keyword at the value's index. tryParse normalizes the text, finds
 * its position in the same-ordered table and stores the matching constant in result[0]; for
 * example "medium" is position 2 and sets MEDIUM.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.PauseStrength;

class PauseStrengthConverter extends StrokeStyle2<PauseStrength> {
    private static final KeywordTable keywords = new KeywordTable("x-weak", "weak", "medium", "strong", "x-strong");

    @Override
    public String format(PauseStrength value) {
        switch (value.getIndex()) {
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
        }

        // Any index outside 0 to 4 has no keyword and raises ArgumentException naming the
        // parameter.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, PauseStrength[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*x-weak*/:
                result[0] = PauseStrength.X_WEAK;
                return true;
            case 1 /*weak*/:
                result[0] = PauseStrength.WEAK;
                return true;
            case 2 /*medium*/:
                result[0] = PauseStrength.MEDIUM;
                return true;
            case 3 /*strong*/:
                result[0] = PauseStrength.STRONG;
                return true;
            case 4 /*x-strong*/:
                result[0] = PauseStrength.X_STRONG;
                return true;
        }

        // Unmatched text leaves result unchanged, so the caller must check the return value before
        // reading it.
        return false;
    }
}
